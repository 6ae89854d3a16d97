/*
 * Receives HTTP results on a worker thread and replays them as callbacks on the thread of a chosen
 * Looper. The transport calls the send methods and handleResponse. Each one posts a Message whose
 * what code (0 bytes, 1 error, 2 start, 3 finish, 4 progress) dispatchMessage maps to the matching
 * method. Subclasses must implement onBytes and onError, while the other hooks do nothing by
 * default.
 */
package news.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class ResponseCallback {


    /**
     * Static nested handler that holds its callback explicitly and forwards each message to
     * dispatchMessage on the looper's thread.
     */
    private static class MessageHandler extends Handler {

        private final ResponseCallback callback;

        MessageHandler(ResponseCallback callback, Looper looper) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            callback.dispatchMessage(msg);
        }
    }

    private Handler handler;
    private Looper looper=null;

    public ResponseCallback(){
        this(null);
    }

    public ResponseCallback(Looper looper) {
        // A null looper falls back to the main looper. The handler is bound here, so the delivery
        // thread cannot change afterward.
        this.looper=looper==null?Looper.getMainLooper():looper;
        handler=new MessageHandler(this,this.looper);
    }

    /**
     * 回调在传入的Looper所在线程执行，默认为主线程
     */
    public void onStart(){

    }

    public abstract void onBytes(byte[] data);

    public void onFinish(){

    }

    public abstract void onError(Throwable error);

    public void onProgress(long count,long size){

    }

    protected void dispatchMessage(Message msg){
        switch (msg.what){
            case 0:
                onBytes((byte[]) msg.obj);
                break;
            case 1:
                onError((Throwable)msg.obj);
                break;
            case 2:
                onStart();
                break;
            case 3:
                onFinish();
                break;
            case 4:
                // Expects an array of two Long values, count first and then size. A null or
                // shorter array is ignored without any callback.
                Object[] rs= (Object[]) msg.obj;
                if(rs!=null&&rs.length>=2){
                    onProgress(((Long)rs[0]).longValue(),((Long)rs[1]).longValue());
                }
        }
    }

    protected final void sendError(Throwable error){
        handler.sendMessage(obtainMessage(1,error));
    }

    protected final void sendSuccess(byte[] bytes){
        handler.sendMessage(obtainMessage(0,bytes));
    }

    protected final void sendStart(){
        handler.sendMessage(obtainMessage(2,null));
    }

    protected final void sendFinish(){
        handler.sendMessage(obtainMessage(3,null));
    }

    protected Message obtainMessage(int what, Object obj) {
        // Message.obtain takes a pooled Message and targets it at this callback's handler.
        return Message.obtain(handler,what,obj);
    }


    void handleResponse(HttpURLConnection conn) throws IOException {
        int statusCode=conn.getResponseCode();
        long length=conn.getContentLength();
        // Only 2xx statuses count as success. For example, a 404 reads and drops the error body,
        // then reports a Throwable with the text "responseCode is 404".
        if(statusCode>=200&&statusCode<300){
            byte[] b=readStream(conn.getInputStream(),length);
            sendSuccess(b);
        }else{
            readStream(conn.getErrorStream(),length);
            sendError(new Throwable("responseCode is "+statusCode));
        }
    }

    /**
     * Reads in 4 KB chunks until end of stream, so bodies of unknown length work as well. A null
     * stream, which getErrorStream can return, yields an empty array.
     */
    byte[] readStream(InputStream inputStream,long length) throws IOException {
        if(inputStream==null){
            return new byte[0];
        }
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        int buffSize=4*1024;
        byte[] bytes=new byte[buffSize];
        int readLen=0;
        while ((readLen=inputStream.read(bytes,0,buffSize))!=-1){
            baos.write(bytes,0,readLen);
        }
        baos.flush();
        baos.close();
        return baos.toByteArray();
    }
}
