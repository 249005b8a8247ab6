package com.selbelia.sim.message.impl;

import com.frameworkset.common.poolman.ConfigSQLExecutor;
import com.frameworkset.orm.transaction.TransactionManager;
import com.selbelia.sim.message.PushMessageService;
import com.selbelia.sim.message.ReseiveServiceHolder;
import com.selbelia.sim.message.SimServiceException;
import com.selbelia.sim.message.entity.Message;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;

/**   
 * <p> Title:PushMessageServiceImpl </p>  
 * <p> Description: 消息推送的service实现</p >  
 */
public class PushMessageServiceImpl implements PushMessageService{
    private static Log logger = LogFactory.getLog(PushMessageServiceImpl.class);
    private ConfigSQLExecutor executor;
    /**   
    * <p>Title: pushMessage</p>   
    * <p>Description: 推送消息到子系统的接收服务</p>   
    * @param sysUrl
    * @param token
    * @param messages
    * @throws Exception   
    */  
    @Override
    public void pushMessage(String sysUrl, String token, List<Message> messages) throws Exception {
        // A new client proxy is built for each call, pointed at the subsystem's URL.
        JaxWsProxyFactoryBean jsw = new JaxWsProxyFactoryBean();
        jsw.setAddress(sysUrl);
        jsw.setServiceClass(ReseiveServiceHolder.class);
        ReseiveServiceHolder mrs = (ReseiveServiceHolder) jsw.create();  
        TransactionManager tm = new TransactionManager();
        try {
            // The remote call runs before the transaction begins. Only the status update is
            // covered by tm.
            mrs.reseiveMessageForSys(token,messages);
            tm.begin();
            executor.updateBeans("updateReseiveMessagePush",messages);
            tm.commit();
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Any failure, including one in the status update after a successful remote call,
            // marks the whole batch as failed, after the open transaction is rolled back so that
            // the mark is kept. The exception is then rethrown wrapped.
            tm.release();
            executor.updateBeans("updateReseiveMessagePushFail",messages);
            throw new SimServiceException(e);
        }finally{
            // Runs on every path, so the transaction is always released.
            tm.release();
        }
    }
    /**   
     * <p>Title: pushMessageForSys</p>   
     * <p>Description: 推送消息给子系统(等待处理)</p>   
     * @param sysUrl
     * @param token
     * @param sysId
     * @throws Exception   
     * @see com.selbelia.sim.message.PushMessageService#pushMessageForSys(java.lang.String, java.lang.String, java.lang.String)   
     */  
    @Override
    public void pushMessageForSys(String sysUrl, String token, String sysId) throws Exception {
        List<Message> messages=executor.queryList(Message.class,"getPushMessageBySysId",sysId);
        // Nothing is pushed, and no proxy is created, when the subsystem has no pending messages.
        if(messages!=null&&messages.size()>0){
            pushMessage(sysUrl,token,messages) ;
        }
    }
    /**
     * @param executor the executor to set
     */
    public void setExecutor(ConfigSQLExecutor executor) {
        this.executor = executor;
    }
}
