/*
 * Generic result envelope holding an error code, an error message and typed data. The fields are
 * null or 0 until set, and nothing here links the code to whether data is present.
 */
package news.model;

public class Response<T> {

    private int errCode;
    private String errMsg;
    private T data;

    public T getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
