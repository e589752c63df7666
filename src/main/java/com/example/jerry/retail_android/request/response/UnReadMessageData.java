/*
 * Holds type_name, count and msg_type with package-private access, so only code in this package
 * reads them directly.
 */
package com.example.jerry.retail_android.request.response;

public class UnReadMessageData {
    String type_name;
    Integer count;
    Integer msg_type;
}
