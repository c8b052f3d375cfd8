package com.valdania.minidigi.common.android.coreservice.api;

parcelable DTSResultSet;
