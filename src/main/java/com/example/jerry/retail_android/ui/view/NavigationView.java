/*
 * Declares an empty class with no fields or methods.
 */
package com.example.jerry.retail_android.ui.view;

public class NavigationView {
}
