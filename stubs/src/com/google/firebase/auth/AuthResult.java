package com.google.firebase.auth;

/** Stand-in for Firebase's AuthResult: what a successful sign-in or sign-up task holds. */
public class AuthResult {
}
