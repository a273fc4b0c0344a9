package com.vallanor.impay.server;

/**
 * One server action ("UserLogin" for application="UserLogin.Req"), registered with BackendServer.register.
 */
public interface Action {

	Reply handle(Request req, BackendServer srv) throws Exception;
}
