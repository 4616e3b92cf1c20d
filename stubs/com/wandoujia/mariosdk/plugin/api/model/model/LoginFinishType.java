// Stands in for Wandoujia's SDK type (not obtainable); only the members this SDK calls.
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LoginFinishType {
    LOGIN
}
