package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError: only passed as a parameter type here (the
 * stand-in never fails, so it always passes null).
 */
public class SpeechError {
}
