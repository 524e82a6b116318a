package com.mibevio.ajd.network;

/**
 * How a new-generation request identifies itself. PB (public) requests go without a session; TK
 * (token) requests carry the stored session as the form fields uid and token. Nothing is
 * encrypted: both go as plain form posts.
 */
public enum EncryptType {
    PB, TK
}
