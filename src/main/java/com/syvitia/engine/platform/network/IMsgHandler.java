package com.syvitia.engine.platform.network;

/**
 * Base of the objects whose methods MsgMgr calls by name, each as (int msgId, RawDataInputStream).
 */
public abstract class IMsgHandler {
}
