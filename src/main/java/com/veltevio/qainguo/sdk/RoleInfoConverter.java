/*
 * Turns a GPSDKPlayerInfo into the role-report JSON, mapping its numeric type to an event name and
 * reading the fighting power out of its mExt JSON text. Gender, profession and old name are filled
 * with fixed placeholders. A null info yields an empty object.
 */
package com.veltevio.qainguo.sdk;

import android.text.TextUtils;

import com.veltevio.sdk.access.GPSDKPlayerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色详情参数转换
 **/
public class RoleInfoConverter {

    public static JSONObject convertToFFJson(GPSDKPlayerInfo roleInfo) {
        JSONObject ffRoleInfoJson = new JSONObject();
        if (roleInfo != null) {
            String roleInfoType;
            // Codes 100, 102 and 103 map to enterGame, roleCreate and exitGame; any other code,
            // 101 for example, is reported as roleUplevel.
            switch (roleInfo.mType) {
                case 100:
                    roleInfoType = "enterGame";
                    break;
                case 102:
                    roleInfoType = "roleCreate";
                    break;
                case 103:
                    roleInfoType = "exitGame";
                    break;
                default:
                    roleInfoType = "roleUplevel";
                    break;
            }

            try {
                ffRoleInfoJson.put("info_type", roleInfoType);
                ffRoleInfoJson.put("server_id", roleInfo.mServerId);
                ffRoleInfoJson.put("server_name", roleInfo.mServerName);
                ffRoleInfoJson.put("role_id", roleInfo.mPlayerId);
                ffRoleInfoJson.put("role_name", roleInfo.mPlayerNickName);
                ffRoleInfoJson.put("role_level", roleInfo.mGameLevel);
                ffRoleInfoJson.put("role_gender", "无");
                ffRoleInfoJson.put("role_vip", roleInfo.mGameVipLevel);
                // Concatenating with an empty string sends the balance as text rather than as a
                // number.
                ffRoleInfoJson.put("role_balance", roleInfo.mBalance + "");
                ffRoleInfoJson.put("role_fightvalue", getPower(roleInfo));
                ffRoleInfoJson.put("role_profession", "无");
                ffRoleInfoJson.put("role_partyname", roleInfo.mPartyName);
                ffRoleInfoJson.put("role_oldname", "");

            } catch (JSONException e) {
                // If a put fails, the keys after it stay unset, and the partly filled object is
                // still returned.
                e.printStackTrace();
            }
        }
        return ffRoleInfoJson;
    }

    /**
     * Returns fighting_power from the mExt JSON as a string, for example "5200" for
     * {"fighting_power":5200}. It falls back to "0" when the info is null, mExt is empty, the text
     * is not valid JSON or the key is absent.
     */
    public static String getPower(GPSDKPlayerInfo roleInfo) {
        String power = "0";
        if (roleInfo != null) {
            if (!TextUtils.isEmpty(roleInfo.mExt)) {
                try {
                    JSONObject ext = new JSONObject(roleInfo.mExt);
                    power = ext.optString("fighting_power", power);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return power;
    }


}
