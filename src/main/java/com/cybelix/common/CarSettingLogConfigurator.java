package com.cybelix.common;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/***
 * CarSettingLogger用のlog4j設定（android-logging-log4jのLogConfigurator）
 */
public class CarSettingLogConfigurator extends LogConfigurator {
}
