/*
 * Holds a user's certification details with chaining setters, each field defaulting to zero, false
 * or an empty string. toJson writes all six fields under their field names and logs them, masking
 * id and birthday; isValid reports whether any field differs from its default.
 */
package com.veltevio.sdk.access;

import android.text.TextUtils;

import com.veltevio.sdk.util.LogTool;

import org.json.JSONObject;

public class GpCertInfo {
    private static final String TAG = "GpCertInfo";
    private int       age     = 0;
    private boolean   oversea = false;
    private int       id_type = 0;
    private String    id              = "";
    private int       verify_status   = 0;
    private String    birthday        = "";

    public int getAge() {
        return age;
    }

    public GpCertInfo setAge(int age) {
        this.age = age;
        return this;
    }

    public boolean isOversea() {
        return oversea;
    }

    public GpCertInfo setOversea(boolean oversea) {
        this.oversea = oversea;
        return this;
    }

    public int getId_type() {
        return id_type;
    }

    public GpCertInfo setId_type(int id_type) {
        this.id_type = id_type;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * A null id is stored as is; isValid and the log treat it like an empty string through
     * TextUtils.isEmpty.
     */
    public GpCertInfo setId(String id) {
        this.id = id;
        return this;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public GpCertInfo setVerify_status(int verify_status) {
        this.verify_status = verify_status;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public GpCertInfo setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    /**
     * If a put throws, the exception is printed and the partly filled object is returned instead
     * of the call failing.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("age", age);
            object.put("oversea", oversea);
            object.put("id_type", id_type);
            object.put("id", id);
            object.put("verify_status", verify_status);
            object.put("birthday", birthday);
            LogTool.i(TAG,"age : "+age);
            LogTool.i(TAG,"oversea : "+oversea);
            LogTool.i(TAG,"id_type : "+id_type);
            // The log shows only whether id is set: a non-empty value appears as asterisks and an
            // empty one as blank.
            LogTool.i(TAG,"id : "+(TextUtils.isEmpty(id) ? "" : "******"));
            LogTool.i(TAG,"verify_status : "+verify_status);
            LogTool.i(TAG,"birthday : "+(TextUtils.isEmpty(birthday) ? "" : "******"));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 信息是否有效，只要其中一条信息有效，即为有效。
     */
    public boolean isValid() {
        // Example: age 0, oversea false, id_type 0, id empty and verify_status 0, but birthday
        // set, gives true; a negative age alone gives false.
        return age > 0
                || oversea
                || id_type != 0
                || !TextUtils.isEmpty(id)
                || verify_status != 0
                || !TextUtils.isEmpty(birthday);
    }

}
