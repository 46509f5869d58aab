/*
 * A mutable record of one operator's authentication or number-fetch result, filled by the setter
 * and check methods and turned into a JSON report by toJson. Each set or check method overwrites
 * the fields it takes and leaves the rest as they were. The check methods also return whether the
 * stored result counts as success for that operator. isValidResult classifies the stored code per
 * operator, and toLogString and toString give text forms for logging.
 */
package cn.jiguang.verifysdk.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC : 统一预取号结果
 */
public class AuthResponse {

    /**
     * 运营商
     */
    public String authOperator;


    /**
     * Only its appId is read, by toJson, and only when appInfo is set.
     */
    public OperatorConfig.AppInfo2 appInfo;


    /**
     * Assigned directly by callers; setSupplierResult writes its supplier argument into
     * authOperator and operator instead.
     */
    public String supplier;

    /**
     * 授权结果码
     */
    public int resultCode = -1;

    /**
     * 授权结果信息
     */
    public String resultMsg;

    /**
     * token
     */
    public String token;


    /**
     * 运营商
     */
    public String operator;

    /**
     * 流水号
     */
    public String traceId;

    /**
     * 授权类型
     */
    public String authType;

    /**
     * 手机号码
     */
    public String mobile;


    /**
     * The only shown read is in toString.
     */
    public long birth;

    /**
     * Written only by checkResultWithGateway and read only by toString.
     */
    public String gwAuth;

    public AuthResponse(String authOperator) {
        this.authOperator = authOperator;
    }


    /**
     * Builds the report from the current fields, storing subErrorCode under "index".
     * JSONObject.put with a null value removes the key, so string keys such as "supplier" or
     * "resultMsg" appear only when set.
     */
    public JSONObject toJson(int subErrorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (appInfo != null) {
                jsonObject.put("appId", appInfo.appId);
            }
            jsonObject.put("supplier", supplier);
            jsonObject.put("index", subErrorCode);
            jsonObject.put("authOperator", authOperator);
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("resultMsg", resultMsg);
            jsonObject.put("operator", operator);
            // For "CM" the authType key is added, and traceId too unless the code is 103000, the
            // value checkCmSuccess treats as success.
            if ("CM".equals(authOperator)) {
                //移动
                jsonObject.put("authType", authType);
                if (resultCode != 103000) {
                    jsonObject.put("traceId", traceId);
                }
            }
            // Adds traceId for any operator when non-empty, so for "CM" with code 103000 it can
            // still appear here.
            if (!TextUtils.isEmpty(traceId)) {
                jsonObject.put("traceId", traceId);
            }

            int tp = 0;
            if (!TextUtils.isEmpty(mobile)) {
                // Strips '*', whitespace and '+' before parsing; a masked number such as
                // "138****1234" becomes "1381234". A value too long for an int, or one with other
                // characters, throws NumberFormatException; tp then stays 0.
                try {
                    tp = Integer.parseInt(mobile.replaceAll("[\\*\\s\\+]", "").trim());
                    // Multiplies the parsed value by four: "138****1234" gives 1381234, then
                    // 5524936. Values above 536870911 wrap around the int range.
                    tp = tp << 2;
                } catch (NumberFormatException e) {
                    tp = 0;
                }
            }
            jsonObject.put("tp", tp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * For authOperator "CU", code 1 and message "ok" this gives "[CU,（1)ok]".
     */
    public String toLogString() {

        //格式化打印, 运营商，（code）
        return "[" + authOperator +",（" + resultCode + ")" + resultMsg + "]";
    }


    /**
     * 设置授权结果
     */
    public void setAuthResult(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;
    }


    /**
     * Unlike toJson, this includes token, mobile and gwAuth as stored.
     */
    @Override
    public String toString() {
        return "AuthResponse{" +
                "authOperator='" + authOperator + '\'' +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", token='" + token + '\'' +
                ", operator='" + operator + '\'' +
                ", traceId='" + traceId + '\'' +
                ", authType='" + authType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gwAuth='" + gwAuth + '\'' +
                ", birth=" + birth +
                '}';
    }


    /**
     * 移动的结果设置
     */
    public void setCmResult(int resultCode, String token, String operator, String resultMsg, String authType) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = operator;
        this.resultMsg = resultMsg;
        this.authType = authType;
    }


    /**
     * 移动的结果设置
     */
    public void setCmResultWithTrace(int resultCode, String token, String operator, String resultMsg, String traceId, String authType) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = operator;
        this.resultMsg = resultMsg;
        this.traceId = traceId;
        this.authType = authType;
    }

    /**
     * The supplier name fills both authOperator and operator, so isValidResult and toJson then
     * treat it as the operator.
     */
    public void setSupplierResult(String supplier, int resultCode, String resultMsg, String authType) {
        this.authOperator = supplier;
        this.operator = supplier;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.authType = authType;
    }


    /**
     * Writes the same five fields as setAuthResult.
     */
    public void setTokenResult(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;
    }

    public void setOperatorResult(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = this.authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;
    }

    /**
     * Stores mobile on top of setAuthResult's fields; the operator argument goes to authOperator,
     * not to the operator field.
     */
    public void setMobileResult(String operator, int resultCode, String resultMsg, String token, String mobile, String traceId) {
        this.authOperator = operator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.traceId = traceId;
    }


    /**
     * Writes the same fields as setMobileResult, with operator again going to authOperator.
     */
    public void setMobileResultWithTrace(String operator, int resultCode, String resultMsg, String token, String mobile, String traceId) {
        this.authOperator = operator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.traceId = traceId;
    }


    /**
     * Returns true only for listed codes per operator: 103119, 103101 or 2006 for "CM"; 1 or 2006
     * for "CT"; -20005 or 2006 for "CU". An empty or other operator gives false, and "CT" with
     * code 0 is also false.
     */
    public boolean isValidResult() {
        if (TextUtils.isEmpty(authOperator)) {
            return false;
        }
        switch (authOperator) {
            case "CM":
                if (resultCode == 103119 || resultCode == 103101 || resultCode == 2006) {
                    return true;
                }
                return false;
            case "CT":
                if (resultCode == 1 || resultCode == 2006) {
                    return true;
                }
                return false;
            case "CU":
                if (resultCode == -20005 || resultCode == 2006) {
                    return true;
                }
                return false;

            default:
                return false;
        }
    }

    /**
     * The fields are recorded before the test, so they are kept even when this returns false.
     */
    public boolean checkCmSuccess(int resultCode, String resultMsg, String mobile) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.mobile = mobile;
        return resultCode == 103000;
    }

    /**
     * Success needs code 0, the operator argument equal to "CT" and a non-empty token. Code 0 with
     * operator "CU" stores the result but returns false.
     */
    public boolean checkCtSuccess(int resultCode, String token, String resultMsg, String operator) {
        this.authOperator = "CT";
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.operator = operator;
        this.token = token;
        return (resultCode == 0 && "CT".equals(operator)) && !TextUtils.isEmpty(token);

    }

    /**
     * 设置取号结果，未给出运营商信息时使用 operator
     */
    public boolean checkResultWithGateway(String operator, int resultCode, String resultMsg, String token, String mobile, String infoOperator, String gwAuth) {
        this.authOperator = operator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.operator = infoOperator;
        this.gwAuth = gwAuth;
        if (TextUtils.isEmpty(infoOperator)) {
            this.operator = operator;
        }
        // The test uses infoOperator itself, not the fallback above, so an empty infoOperator
        // returns false even with code 0 and a token.
        return (resultCode == 0 && "CT".equals(infoOperator)) && !TextUtils.isEmpty(token);
    }

}
