/*
 * Intent key strings for the permission-request code, covering its callback, style, title,
 * message, permission type, permission list and color filter.
 */
package com.dorlalia.app.tools.hipermission;

/**
 * Constant tag for intent
 *
 */
public interface ConstantValue {

    String DATA_CALLBACK = "data_callback";
    /**
     * The key string is "data_text_color", not the constant's name, so senders and readers must
     * both use the constant.
     */
    String DATA_STYLE_ID = "data_text_color";
    String DATA_TITLE = "data_title";
    String DATA_MSG = "data_msg";
    String DATA_PERMISSION_TYPE="data_permission_type";
    String DATA_PERMISSONS="data_permissions";
    String DATA_FILTER_COLOR="data_color_filter";
}
