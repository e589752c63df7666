/*
 * Declares no fields, so an instance carries no data.
 */
package com.example.jerry.retail_android.request.response;

public class StoreRankProfileResponse {
}
