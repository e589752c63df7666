/*
 * Empty marker event: any open BaseActivity finishes when one is sent.
 */
package com.example.jerry.retail_android;

public class AuthEvent {
}
