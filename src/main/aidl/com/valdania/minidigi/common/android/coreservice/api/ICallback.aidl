package com.valdania.minidigi.common.android.coreservice.api;

import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;

interface ICallback {
    int doCallback(in DTSResultSet resultSet);
}
