/*
 * Generic wrapper for server replies. errCode 0 marks success, errMsg explains any other code, and
 * data holds the typed payload, which callers read only after checking errCode.
 */
package video.model;

public class ApiResponse<T> {

    public int errCode;
    public String errMsg;
    public T data;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
