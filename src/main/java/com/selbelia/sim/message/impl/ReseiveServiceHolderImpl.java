/*
 * Exposes a JAX-WS endpoint that takes an access token and a batch of messages and passes both
 * unchanged to the injected receive service. Any exception that service throws propagates to the
 * remote caller.
 */
package com.selbelia.sim.message.impl;

import com.selbelia.sim.message.ReseiveService;
import com.selbelia.sim.message.ReseiveServiceHolder;
import com.selbelia.sim.message.entity.Message;

import java.util.List;

import javax.jws.WebService;

/**   
 * <p> Title:ReseiveServiceHolderImpl </p>  
 * <p> Description: 子系统的接收服务,用来接收发送的消息</p >  
 */
@WebService(targetNamespace="com.selbelia.sim.message" ,name="reseiveServiceHolder")
public class ReseiveServiceHolderImpl implements ReseiveServiceHolder{

	/**
	 * Must be injected through setReseiveService before any call arrives, because
	 * reseiveMessageForSys uses it without a null check.
	 */
	private ReseiveService reseiveService;
	
	@Override
    public void reseiveMessageForSys(String accessToken, List<Message> messages) throws Exception {
        reseiveService.reseiveMessage(accessToken, messages);
    }
	
	/**
	 * @return the reseiveService
	 */
	public ReseiveService getReseiveService() {
		return reseiveService;
	}
	
	/**
	 * @param reseiveService the reseiveService to set
	 */
	public void setReseiveService(ReseiveService reseiveService) {
		this.reseiveService = reseiveService;
	}

}
