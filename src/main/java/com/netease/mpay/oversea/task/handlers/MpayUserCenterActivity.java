package com.netease.mpay.oversea.task.handlers;

/**
 * Hosts the user-center flows (types 7, 8, 9, 15, 16, 17, 18 and 23) under its own manifest
 * entry; MpayActivity's createHandler maps their types.
 */
public class MpayUserCenterActivity extends MpayActivity {
}
