/*
 * Receives results from the core service through the ICallback Binder interface and turns each one
 * into a Handler message. doCallback reads the callback ID from the result set to choose the
 * request kind, then checks whether a response arrived and what status it carried. It sends a
 * Message whose what is the request kind, whose arg1 is CALLBACK_STATUS_OK or CALLBACK_STATUS_ERR,
 * and whose data Bundle holds any returned payload. Every message goes to the Handler passed to
 * the constructor, so results are handled on that Handler's thread.
 */
package com.valdania.minidigi.common.android.coreservice.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.cybelix.common.CarSettingLogger;
import com.cybelix.common.DTSCoreServiceConst;
import com.cybelix.common.HexUtil;
import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;
import com.valdania.minidigi.common.android.coreservice.api.ICallback;

public class CallBackLogic extends ICallback.Stub {

    // CallBackHandler message what
    public static final int READ_RESOURCE = 1;
    /**
     * These serve both as the callback IDs matched in doCallback and as Message.what values.
     * GET_PHOTOGRAPH_URL has no case, so a result with that ID sends no message.
     */
    public static final int WRITE_RESOURCE = 2;
    public static final int WRITE_RECORD = 3;
    public static final int SEND_COMMAND = 4;
    public static final int GET_PHOTOGRAPH_URL = 5;
    public static final int READ_USERFILE = 6;

    // callback status code
    public static final int CALLBACK_STATUS_OK = 0;
    /**
     * Sent to the handler in Message.arg1.
     */
    public static final int CALLBACK_STATUS_ERR = -1;
    // response status code
    private static final int RESPONSE_STATUS_OK=0;

    public static final String CONST_RESOURCE_ID = "resId";// 返回值中资源ID的key
    public static final String CONST_USER_DATA = "fileData";// 返回值中用户数据文件的key

    private CarSettingLogger logger = CarSettingLogger.getLogger(CallBackLogic.class);
    /**
     * Every handled callback sends to this handler, so it must be non-null.
     */
    private Handler mHandler = null;

    public CallBackLogic(Handler handler) {
        mHandler = handler;
    }

    /*
    * 启动内核返回消息
    *
    * @param resultSet
    * 相应内核获取的结果集
    *
    * @return 0
    *
    * @see com.valdania.minidigi.common.android.coreservice.api.ICallback.Stub#
    * doCallback(DTSResultSet)
    */
    @Override
    public int doCallback(DTSResultSet resultSet) throws RemoteException {
        // A failed result set sends nothing, so the handler gets no message. The method returns
        // CALLBACK_STATUS_OK either way.
        if (resultSet.isSuccess()) {
            // A missing ID reads as -1, which falls to default and sends nothing.
            int callbackId = resultSet.getInt(DTSCoreServiceConst.CALLBACK_ID);
            int isGetCallSuccess =CALLBACK_STATUS_OK;
            int responseStatus=-1;
            switch (callbackId) {
                // response read_resource request
                case READ_RESOURCE:
                {
                    isGetCallSuccess =CALLBACK_STATUS_OK;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // The check has two levels. COMMAND_IF_RESPONSE tells whether a response
                    // arrived at all, and its absence is logged as a timeout. RESPONSE_STATUS then
                    // tells whether the request succeeded.
                    int resultFlag = resultSet.getInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE);
                    if (resultFlag == DTSCoreServiceConst.COMMAND_RESPONSE_OK) { // response success
                        responseStatus = resultSet.getInt(DTSCoreServiceConst.RESPONSE_STATUS);
                        if(responseStatus==RESPONSE_STATUS_OK){
                            int[] resIds = resultSet.getIntArray(DTSCoreServiceConst.RESOURCE_IDS);
                            // Bundle layout: the ID array goes under resId, and each resource's
                            // bytes go under its ID as a decimal string. For example, IDs {3, 17}
                            // give the keys resId, "3" and "17", matching the per-ID keys the
                            // result set was filled with.
                            bundle.putIntArray(CONST_RESOURCE_ID, resIds);
                            for (int resId : resIds) {
                                bundle.putByteArray(String.valueOf(resId), resultSet.getBytes(String.valueOf(resId)));
                            }
                        }else{
                            isGetCallSuccess = CALLBACK_STATUS_ERR;
                            logger.error("Id doesn't exist   ! response status = "+responseStatus);
                        }
                    } else{
                        isGetCallSuccess = CALLBACK_STATUS_ERR;
                        logger.error("DTSCommunication time out !");
                    }
                    // The message is sent on success and on failure alike, so the handler must
                    // check arg1. On failure the bundle is empty.
                    msg.what = READ_RESOURCE;
                    msg.arg1 = isGetCallSuccess;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                    break;
                // response write_resource request
                case WRITE_RESOURCE:
                {
                    isGetCallSuccess =CALLBACK_STATUS_OK;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    int resultFlag = resultSet.getInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE);
                    if (resultFlag == DTSCoreServiceConst.COMMAND_RESPONSE_OK) { // response success
                        responseStatus = resultSet.getInt(DTSCoreServiceConst.RESPONSE_STATUS);
                        // Write requests return no payload, so success sends an empty bundle.
                        if(responseStatus==RESPONSE_STATUS_OK){
                            // do nothing
                        }else{
                            isGetCallSuccess = CALLBACK_STATUS_ERR;
                            logger.error("WRITE_RESOURCE result "+responseStatus+", ERROR!");
                        }
                    } else {
                        isGetCallSuccess = CALLBACK_STATUS_ERR;
                        logger.error("DTSCommunication time out !");
                    }
                    msg.what = WRITE_RESOURCE;
                    msg.arg1 = isGetCallSuccess;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                    break;
                // response write_record request
                case WRITE_RECORD:
                {
                    // Follows the same flow as WRITE_RESOURCE, reported under WRITE_RECORD.
                    isGetCallSuccess =CALLBACK_STATUS_OK;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    int resultFlag = resultSet.getInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE);
                    if (resultFlag == DTSCoreServiceConst.COMMAND_RESPONSE_OK) {
                        responseStatus = resultSet.getInt(DTSCoreServiceConst.RESPONSE_STATUS);
                        if(responseStatus==RESPONSE_STATUS_OK){
                            // do nothing
                        }else{
                            isGetCallSuccess = CALLBACK_STATUS_ERR;
                            logger.error("WRITE_RECORD result "+responseStatus+", ERROR!");
                        }
                    } else {
                        isGetCallSuccess = CALLBACK_STATUS_ERR;
                        logger.error("DTSCommunication time out !");
                    }
                    msg.what = WRITE_RECORD;
                    msg.arg1 = isGetCallSuccess;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                    break;
                // response send_command request
                case SEND_COMMAND:
                {
                    isGetCallSuccess =CALLBACK_STATUS_OK;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    int resultFlag = resultSet.getInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE);
                    // Only the arrival of a response is checked here, not RESPONSE_STATUS. The
                    // response bytes are logged as hex and are not passed to the handler, so the
                    // bundle is always empty.
                    if (resultFlag == DTSCoreServiceConst.COMMAND_RESPONSE_OK) {
                        byte[] data = resultSet.getBytes(DTSCoreServiceConst.SIMPLEAPI_RESPONSE_DATA);
                        String strData=HexUtil.bytesToHexStr(data);
                        logger.debug("SEND_COMMAND result data: "+strData);
                    } else {
                        isGetCallSuccess = CALLBACK_STATUS_ERR;
                        logger.error("DTSCommunication time out !");
                    }
                    msg.what = SEND_COMMAND;
                    msg.arg1 = isGetCallSuccess;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                    break;
                // response read_user_file request
                case READ_USERFILE:
                {
                    isGetCallSuccess =CALLBACK_STATUS_OK;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    int resultFlag = resultSet.getInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE);
                    if (resultFlag == DTSCoreServiceConst.COMMAND_RESPONSE_OK) { // response success
                        responseStatus = resultSet.getInt(DTSCoreServiceConst.RESPONSE_STATUS);
                        if(responseStatus==RESPONSE_STATUS_OK){
                            byte[] userFileValue = resultSet.getBytes(DTSCoreServiceConst.USER_FILE_VALUE);
                            // The handler reads the file bytes under CONST_USER_DATA.
                            bundle.putByteArray(CONST_USER_DATA, userFileValue);
                        }else{
                            isGetCallSuccess = CALLBACK_STATUS_ERR;
                            logger.error("READ_USERFILE result "+responseStatus+", ERROR!");
                        }
                    } else {
                        isGetCallSuccess = CALLBACK_STATUS_ERR;
                        logger.error("DTSCommunication time out !");
                    }
                    msg.what = READ_USERFILE;
                    msg.arg1 = isGetCallSuccess;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                    break;
                default:
                    break;
            }
        }
        // The return value does not report whether a message was sent or whether the request
        // succeeded.
        return CALLBACK_STATUS_OK;
    }

}
