/*
 * Parses the decoded response text as a JSON object and routes it by its status fields, either to
 * onJson or to onError.
 */
package news.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回json结果的回调
 */
public abstract class JsonCallback extends StringCallback {


    @Override
    public void onString(String s) {
        try {
            JSONObject json=new JSONObject(s);
            int code=json.optInt("code",-1);
            String reason=json.optString("reason");
            int errCode=json.optInt("errCode",-2);
            String errMsg=json.optString("errMsg");
            // Success when either code or errCode is 0. Otherwise a missing errCode (default -2)
            // means the code/reason pair is used; if errCode is present, the errCode/errMsg pair
            // is used. For example, a body with code 5 and reason x and no errCode yields
            // ApiException(5, x).
            if(code==0||errCode==0){
                onJson(json);
            }else if(errCode==-2){
                onError(new ApiException(code,reason));
            }else{
                onError(new ApiException(errCode,errMsg));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object reaches onError as the parse exception itself.
            onError(e);
        }
    }

    public abstract void onJson(JSONObject json);

}
