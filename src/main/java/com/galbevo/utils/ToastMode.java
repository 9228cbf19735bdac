/*
 * Lists six modes a toast can be shown in, including custom.
 */
package com.galbevo.utils;

public enum ToastMode {
    NORMAL,
    INFO,
    ERROR,
    WARNING,
    SUCCESS,
    CUSTOM;
}
