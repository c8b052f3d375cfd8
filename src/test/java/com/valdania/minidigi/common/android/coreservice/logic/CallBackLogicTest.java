/*
 * Feeds CallBackLogic.doCallback results shaped like the core service's answers and checks the
 * Message it posts. The message's what is the callback id and its arg1 is OK or ERR. Its data
 * Bundle holds the resource ids with each id's bytes, or the user-file bytes. Idling the main
 * looper makes the Handler take the post before the last message is read.
 */
package com.valdania.minidigi.common.android.coreservice.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallBackLogicTest {

    private final List<Message> messages = new ArrayList<>();
    /**
     * Message.obtain(msg) keeps a copy, since the Looper recycles the original once handleMessage
     * returns.
     */
    private final CallBackLogic callback = new CallBackLogic(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    });

    /**
     * Every result carries the same ids, bytes, response data and user-file value. Only the
     * callback id, response and status vary, so a test can see what an error drops.
     */
    private Message deliver(int callbackId, int response, int status) throws Exception {
        DTSResultSet result = new DTSResultSet();
        result.putInt("callback_id", callbackId);
        result.putInt("COMMAND_IF_RESPONSE", response);
        result.putInt("response_status", status);
        result.putIntArray("RESOURCE_IDS", new int[] { 20041, 1005 });
        result.putBytes("20041", new byte[] { 0, 0, 4, (byte) 0xD2 });
        result.putBytes("1005", new byte[] { 2 });
        result.putBytes("simpleapi_response_data", new byte[] { 2, 0x41 });
        result.putBytes("USER_FILE_VALUE", new byte[] { 7 });
        // doCallback answers OK even for results the tests expect to fail; the failure shows only
        // in the message's arg1.
        assertEquals(CallBackLogic.CALLBACK_STATUS_OK, callback.doCallback(result));
        shadowOf(Looper.getMainLooper()).idle();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void aReadResultBecomesAMessageWithTheBytesOfEachId() throws Exception {
        Message msg = deliver(CallBackLogic.READ_RESOURCE, 1, 0);
        assertEquals(CallBackLogic.READ_RESOURCE, msg.what);
        assertEquals(CallBackLogic.CALLBACK_STATUS_OK, msg.arg1);
        assertArrayEquals(new int[] { 20041, 1005 }, msg.getData().getIntArray(CallBackLogic.CONST_RESOURCE_ID));
        assertArrayEquals(new byte[] { 0, 0, 4, (byte) 0xD2 }, msg.getData().getByteArray("20041"));
        assertArrayEquals(new byte[] { 2 }, msg.getData().getByteArray("1005"));
    }

    @Test
    public void aReadThatTimedOutOrFailedIsAnError() throws Exception {
        // Response 2, or response 1 with status 3, gives ERR and a Bundle without the ids and
        // bytes. In these tests only response 1 with status 0 succeeds.
        Message timedOut = deliver(CallBackLogic.READ_RESOURCE, 2, 0);
        assertEquals(CallBackLogic.CALLBACK_STATUS_ERR, timedOut.arg1);
        assertEquals(null, timedOut.getData().getIntArray(CallBackLogic.CONST_RESOURCE_ID));
        Message failed = deliver(CallBackLogic.READ_RESOURCE, 1, 3);
        assertEquals(CallBackLogic.CALLBACK_STATUS_ERR, failed.arg1);
        assertEquals(null, failed.getData().getByteArray("20041"));
    }

    @Test
    public void writesRecordsCommandsAndUserFilesBecomeTheirOwnMessages() throws Exception {
        int[] kinds = { CallBackLogic.WRITE_RESOURCE, CallBackLogic.WRITE_RECORD, CallBackLogic.SEND_COMMAND,
                CallBackLogic.READ_USERFILE };
        for (int kind : kinds) {
            Message ok = deliver(kind, 1, 0);
            assertEquals(kind, ok.what);
            assertEquals(CallBackLogic.CALLBACK_STATUS_OK, ok.arg1);
            assertEquals(CallBackLogic.CALLBACK_STATUS_ERR, deliver(kind, 2, 0).arg1);
        }
        // A user-file read carries the USER_FILE_VALUE bytes under CONST_USER_DATA. A nonzero
        // status fails a write just as it fails a read.
        assertArrayEquals(new byte[] { 7 }, deliver(CallBackLogic.READ_USERFILE, 1, 0).getData()
                .getByteArray(CallBackLogic.CONST_USER_DATA));
        assertEquals(CallBackLogic.CALLBACK_STATUS_ERR, deliver(CallBackLogic.WRITE_RESOURCE, 1, 5).arg1);
    }
}
