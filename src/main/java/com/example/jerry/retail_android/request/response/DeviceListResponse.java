/*
 * Holds one device entry: id, device id, store id and name, device name, and live_addr, image and
 * record_addr strings.
 */
package com.example.jerry.retail_android.request.response;

public class DeviceListResponse {
    public Integer id;
    public Integer device_id;
    public Integer store_id;
    public String device_name;
    public String store_name;
    public String live_addr;
    public String image;
    public String record_addr;
}
