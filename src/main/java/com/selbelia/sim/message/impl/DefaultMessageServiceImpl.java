/*
 * Implements the message web service: a caller identified by its token's application code, or by
 * the fixed "sim" code, sends a message to a recipient given by work number or mobile. The code
 * resolves the user, loads the sending system's registration, and then either sends an SMS at once
 * and records it in history or saves the message with a level-based timeout. Failures surface as
 * SimServiceException carrying a short code such as "103" and are written to an error log.
 * Separate methods store the app's feedback and hand queued feedback back to a system.
 */
package com.selbelia.sim.message.impl;

import com.frameworkset.common.poolman.ConfigSQLExecutor;
import com.frameworkset.orm.transaction.TransactionManager;
import com.selbelia.greatwall.domain.AccessToken;
import com.selbelia.greatwall.domain.MdmUser;
import com.selbelia.sim.common.user.impl.MobileUserServiceImpl;
import com.selbelia.sim.message.MessageService;
import com.selbelia.sim.message.SimServiceException;
import com.selbelia.sim.message.entity.ErrMessage;
import com.selbelia.sim.message.entity.MessageBean;
import com.selbelia.sim.message.entity.ResMessage;
import com.selbelia.sim.message.entity.ReturnBean;
import com.selbelia.sim.message.entity.SendMessageBean;
import com.selbelia.sim.message.entity.SystemProperty;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.jws.WebService;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> 
 * Description: 信息服务默认实现 <br>
 */
@WebService(name="messageService",targetNamespace="com.selbelia.sim.ws")
public class DefaultMessageServiceImpl implements MessageService  {
	/**
	 * 消息服务实现类
	 */
	private MessageManagerServiceImpl service;
	
	/**
	 * 移动用户服务类
	 */
	private MobileUserServiceImpl mobileUserService;
	
	/**
	 * 数据库操作封装
	 */
	private ConfigSQLExecutor executor;
	
	/**
	 * 日志
	 */
	private static Log logger = LogFactory.getLog(DefaultMessageServiceImpl.class);
	
	/**
	 * sim系统编码
	 */
	private static String SYS_SIM = "sim";
	
	/**
	 * 允许发送
	 */
	private static String CANSEND = "1";

	/**
	 * 发送消息
	 * 用户为公司员工 工号必传，mobile可以不传，mobile属性值来自于工号
	 * 用户为其他登录用户 需要传手机号 workNum 可以不传，workNum 属性值来自于手机号
	 * 
	 * 返回信息
	 * SIM-IT-ESB-100  成功
	 * SIM-IT-ESB-101  工号和手机号都为空
	 * SIM-IT-ESB-102  工号不存在，系统不允许发送短信
	 * SIM-IT-ESB-103  工号存在，手机号不存在
	 * SIM-IT-ESB-104  工号不存在，手机号存在，系统允许发送短信
	 * SIM-IT-ESB-105  手机号和工号都存在，用户没有开通APP信息，发送短信
	 * SIM-IT-ESB-106  工号不存在，手机号存在，系统不允许发送短信
	 * SIM-IT-ESB-107  信息内容为空
	 * SIM-IT-ESB-108  系统编码没有传
	 * SIM-IT-ESB-109  系统编码不存在
	 * SIM-IT-ESB-110  信息主题不存在
	 * SIM-IT-ESB-111  消息code已存在
	 * SIM-IT-ESB-112  参数字段长度不符合要求
	 * SIM-IT-ESB-113  APP系统未推送信息，不接受处理信息
	 * SIM-IT-ESB-114  APP系统只接受推送信息，短信接口无效，工号和手机号都存在
	 * SIM-IT-ESB-115  短信下发异常请稍后交重试
	 * SIM-IT-ESB-200  同步信息内容的工号为公司员工号，但是程序内的用户对象为,空
	 * SIM-IT-ESB-201  第三方应用程序请求服务异常
	 * SIM-IT-ESB-202  手机号存在，工号为空
	 * SIM-IT-ESB-203  消息不存在
	 * SIM-IT-ESB-204  消息已超时，不允许反馈
	 * SIM-IT-ESB-205  SIM系统反馈结果已存在
	 * SIM-IT-ESB-206  消息UUID不能为空
	 * SIM-IT-ESB-207  消息Code不允许更新
	 * SIM-IT-ESB-208  主题发送信息接收人条数为空
	 * SIM-IT-ESB-209  调用短信接口stmp异常,请稍后再试
	 * SIM-IT-ESB-300  系统异常
	 * 
	 * @param workNum  工号
	 * @param mobile   手机号
	 * @param msgContent 消息内容
	 * @param topicId 科目
	 * @param businessKey 消息code
	 * @return 反馈信息
	 * @throws SimServiceException
	 */
	@Override
	public ReturnBean sendMessage(AccessToken accessToken,String workNum,String mobile,String msgContent,String topicId,String businessKey) throws SimServiceException {
		// Wraps the string-returning send so a web caller always gets a ReturnBean: success is set
		// true first and turned false in the catch, where the exception message, normally the
		// error code, becomes the message. The token's application is lowercased inside the try,
		// so a null application also ends as success false.
		ReturnBean rb=new ReturnBean();
		try {
			rb.setSuccess(true);
			rb.setMessage(this.sendMessage(workNum, mobile, msgContent,topicId, businessKey,null,null,accessToken.getApplication().toLowerCase()));
		} catch (Exception e) {
			logger.error(e.getMessage());
			rb.setSuccess(false);
			rb.setMessage(e.getMessage());
		}
		return rb;
	}
	
	/**
	 * 发送消息接口
	 * 用户为公司员工 工号必传，mobile可以不传，mobile属性值来自于工号
	 * 用户为其他登录用户 需要传手机号 workNum 可以不传，workNum 属性值来自于手机号
	 * 
	 * 调用接口后的返回信息
	 * SIM-IT-ESB-100  成功
	 * SIM-IT-ESB-101  工号和手机号都为空
	 * SIM-IT-ESB-102  工号不存在，系统不允许发送短信
	 * SIM-IT-ESB-103  工号存在，手机号不存在
	 * SIM-IT-ESB-104  工号不存在，手机号存在，系统允许发送短信
	 * SIM-IT-ESB-105  手机号和工号都存在，用户没有开通APP信息，发送短信
	 * SIM-IT-ESB-106  工号不存在，手机号存在，系统不允许发送短信
	 * SIM-IT-ESB-107  信息内容为空
	 * SIM-IT-ESB-108  系统编码没有传
	 * SIM-IT-ESB-109  系统编码不存在
	 * SIM-IT-ESB-110  信息主题不存在
	 * SIM-IT-ESB-111  消息code已存在
	 * SIM-IT-ESB-112  参数字段长度不符合要求
	 * SIM-IT-ESB-113  APP系统未推送信息，不接受处理信息
	 * SIM-IT-ESB-114  APP系统只接受推送信息，短信接口无效，工号和手机号都存在
	 * SIM-IT-ESB-115  短信下发异常请稍后交重试
	 * SIM-IT-ESB-200  同步信息内容的工号为公司员工号，但是程序内的用户对象为,空
	 * SIM-IT-ESB-201  第三方应用程序请求服务异常
	 * SIM-IT-ESB-202  手机号存在，工号为空
	 * SIM-IT-ESB-203  消息不存在
	 * SIM-IT-ESB-204  消息已超时，不允许反馈
	 * SIM-IT-ESB-205  SIM系统反馈结果已存在
	 * SIM-IT-ESB-206  消息UUID不能为空
	 * SIM-IT-ESB-207  消息Code不允许更新
	 * SIM-IT-ESB-208  主题发送信息接收人条数为空
	 * SIM-IT-ESB-209  调用短信接口stmp异常,请稍后再试
	 * SIM-IT-ESB-300  系统异常
	 * @param workNum  工号
	 * @param mobile   手机号
	 * @param msgContent 消息内容
	 * @param topicId 科目
	 * @param businessKey 消息code
	 * @return
	 * @throws SimServiceException
	 */
	@Override
	public String sendMessageInfo(AccessToken accessToken,String workNum,String mobile,String msgContent,String topicId,String businessKey) throws SimServiceException {
		// Checked here, before lowercasing, so a blank application yields code 108 instead of
		// failing on toLowerCase; unlike sendMessage, errors propagate to the caller.
		if(StringUtils.isBlank(accessToken.getApplication())) {
			throw new SimServiceException("108");
		}
		return this.sendMessage(workNum, mobile, msgContent,topicId, businessKey,null,null,accessToken.getApplication().toLowerCase());
	}
	
	/**
	 * sim系统提供的发消息接口
	 * 对用户的判断是，如果工号存在则直接使用工号，如果工号为空，使用手机号判断
	 * @param workNum
	 * @param mobile
	 * @param msgContent
	 * @param businessKey
	 * @param fromNo
	 * @param fromName
	 * @return
	 * @throws SimServiceException
	 */
	public ReturnBean sendMessageInfoUser(AccessToken accessToken,String workNum,String mobile,String msgContent,String topicId,String businessKey,String fromNo,String fromName) throws SimServiceException {
		// Same wrapping as sendMessage, but the system code is fixed to "sim" and the token is not
		// read; the sender number and name are passed through so they can be stored on the
		// message.
		ReturnBean rb=new ReturnBean();
		try {
			rb.setSuccess(true);
			rb.setMessage(this.sendMessage(workNum, mobile, msgContent,topicId, businessKey,fromNo,fromName,SYS_SIM));
		} catch (Exception e) {
			logger.error(e.getMessage());
			rb.setSuccess(false);
			rb.setMessage(e.getMessage());
		}
		return rb;
	}
	
	/**
	 * Shared worker for the parameter-based entry points. User checks run first, so codes 101 and
	 * 107 take precedence over 108 and 109. It returns "102" or "104" when an SMS went out, and
	 * "105" when the user is registered but the mobile check fails and the message is saved. In
	 * any other success it returns an empty string.
	 */
	private String sendMessage(String workNum,String mobile,String msgContent,String topicId,String businessKey,String fromNo,String fromName,String sysId)throws SimServiceException{
		StringBuilder result=new StringBuilder();
		MessageBean bean =new MessageBean();
		try {
			MdmUser mdmUser = this.getAndCheckUser(workNum,mobile,msgContent);
			SystemProperty sysPro=null;
			//通过系统标记，获取系统注册信息
			if(StringUtils.isNotBlank(sysId)){
				//编码统一小写
				sysPro = service.querySystem(sysId.toLowerCase());
			}else{
				throw new SimServiceException("108");
			}
			// A registration that exists but has a blank id is treated the same as a missing one.
			if(sysPro==null ||StringUtils.isBlank(sysPro.getSysId())){
				throw new SimServiceException("109");
			}
			//信息组装
			bean.setWorknum(mdmUser==null?workNum:mdmUser.getUserNo());
			bean.setMsgContent(msgContent);
			bean.setSysId(sysPro.getSysId());
			bean.setBusinessKey(businessKey);
			bean.setMobile(mobile);
			// The message id is a random UUID with its hyphens removed, leaving 32 hex characters.
			bean.setMsgUuid(UUID.randomUUID().toString().replaceAll("-", ""));
			bean.setMsgLevel(sysPro.getLevel());
			bean.setTopicId(sysPro.getTopicId());
			// No user record: a system whose msgType is "0" may not send SMS, so 102 is thrown.
			// Otherwise the text goes out as SMS to the caller-given mobile, and 102 is returned
			// as a normal result.
			if(mdmUser==null){
				if("0".equals(sysPro.getMsgType())){
					throw new SimServiceException("102");
				}
				this.sendSms(bean, businessKey);
				result.append("102");
				return result.toString();
			}else{
				//判断用户存在
				boolean isRegister=service.checkRegister(mdmUser.getUserNo());
				//判断手机号存在
				boolean isMobile = service.checkMobile(mdmUser.getMobile());	
				// From here the directory's mobile replaces the one the caller passed.
				bean.setMobile(mdmUser.getMobile());
				// Decision on the two checks: neither passes gives 103, and mobile only with
				// msgType "0" gives 106. Mobile only otherwise sends an SMS and returns 104.
				// Registered without mobile notes 105 and falls through to saving, and both
				// passing falls through with an empty result.
				if(!isRegister && !isMobile){
					throw new SimServiceException("103");
				}else if (!isRegister && isMobile && "0".equals(sysPro.getMsgType())){
					throw new SimServiceException("106");
				}else if (!isRegister && isMobile){
					this.sendSms(bean, businessKey);
					result.append("104");
					return result.toString();
				}
				if (isRegister && !isMobile){
					result.append("105");
				}
			}
			//根据短信等级判断超时时间
			int timeOut=service.getSysSendTime(bean.getMsgLevel());
			if (timeOut!=0){
				bean.setTimeOut(timeOut);
				//设置subCode
				if(StringUtils.isNotBlank(businessKey)){
					bean.setSubCode(String.valueOf(new Random().nextInt(10000)));
				}
			}
			//流程信息字段
			if(StringUtils.isNotBlank(fromNo)){
				bean.setFromName(fromName);
				bean.setFromNo(fromNo);
			}
			service.saveMessage(bean);
		} catch (Exception e) {
			// Every failure, including the coded SimServiceExceptions thrown above, is logged with
			// the exception message as its error code. It is then rethrown with the same message,
			// so callers see the bare code. A failure to write the log is only logged and does not
			// replace the original error.
			ErrMessage errMessage=new ErrMessage();
			errMessage.setWorknum(workNum);
			errMessage.setMsgContent(msgContent);
			errMessage.setSysId(sysId);
			errMessage.setBusinessKey(businessKey);
			errMessage.setMobile(mobile);
			errMessage.setErrCode(e.getMessage());
			try {
				service.saveMessageLog(errMessage);
			} catch (SQLException e1) {
				logger.error(e1.getMessage());
			}
			throw new SimServiceException(e.getMessage());
		}
		return result.toString();
	}
	
	/**
	 * 发送短息
	 * @param bean
	 * @param businessKey
	 * @throws Exception
	 */
	private void sendSms(MessageBean bean,String businessKey) throws Exception{
		// Unlike sendSMS below, this makes no msgType check; the caller has already rejected
		// systems that may not send SMS.
		if(StringUtils.isNotBlank(businessKey)){
			bean.setSubCode(String.valueOf(new Random().nextInt(10000)));
		}
		// The SMS is sent first, and only then is the bean marked type "1" and written to history,
		// so a failed send leaves no history row.
		service.sendMobileMessage(bean);
		bean.setMsgType("1");
		//记录表中记录此消息为短信
		service.saveHisMessageBean(bean);
	}
	
	/**
	 * 移动应用接收信息后调用的反馈接口
	 * 调用接口后的返回信息
	 * SIM-IT-ESB-100  成功
	 * SIM-IT-ESB-101  工号和手机号都为空
	 * SIM-IT-ESB-102  工号不存在，系统不允许发送短信
	 * SIM-IT-ESB-103  工号存在，手机号不存在
	 * SIM-IT-ESB-104  工号不存在，手机号存在，系统允许发送短信
	 * SIM-IT-ESB-105  手机号和工号都存在，用户没有开通APP信息，发送短信
	 * SIM-IT-ESB-106  工号不存在，手机号存在，系统不允许发送短信
	 * SIM-IT-ESB-107  信息内容为空
	 * SIM-IT-ESB-108  系统编码没有传
	 * SIM-IT-ESB-109  系统编码不存在
	 * SIM-IT-ESB-110  信息主题不存在
	 * SIM-IT-ESB-111  消息code已存在
	 * SIM-IT-ESB-112  参数字段长度不符合要求
	 * SIM-IT-ESB-113  APP系统未推送信息，不接受处理信息
	 * SIM-IT-ESB-114  APP系统只接受推送信息，短信接口无效，工号和手机号都存在
	 * SIM-IT-ESB-115  下发短信异常  
	 * SIM-IT-ESB-200  同步信息内容的工号为公司员工号，但是程序内的用户对象为,空
	 * SIM-IT-ESB-201  第三方应用程序请求服务异常
	 * SIM-IT-ESB-202  手机号存在，工号为空
	 * SIM-IT-ESB-203  消息不存在
	 * SIM-IT-ESB-204  消息已超时，不允许反馈
	 * SIM-IT-ESB-205  SIM系统反馈结果已存在
	 * SIM-IT-ESB-206  消息UUID不能为空
	 * SIM-IT-ESB-207  消息Code不允许更新
	 * SIM-IT-ESB-208  主题发送信息接收人条数为空
	 * SIM-IT-ESB-209  调用短信接口stmp异常,请稍后再试
	 * SIM-IT-ESB-300  系统异常
	 *	
	 * @param msgUuid
	 * @param msgContent
	 * @param regId
	 * @throws SimServiceException
	 */
	@Override
	public void reseiveMessage(AccessToken accessToken,String msgUuid,String msgContent,String regId) throws SimServiceException {
		// Checks run in this order, so a request missing several fields reports only the first:
		// UUID gives 206, content 107, regId 208.
		if(StringUtils.isBlank(msgUuid)){
			throw new SimServiceException("206");
		}else if(StringUtils.isBlank(msgContent)){
			throw new SimServiceException("107");
		}else if(StringUtils.isBlank(regId)){
			throw new SimServiceException("208");
		}
		ResMessage rmessage=new ResMessage();
		try{
			rmessage.setMsgContent(msgContent);
			rmessage.setMsgUuid(msgUuid);
			rmessage.setRegId(regId);
			// Stored through the named SQL statement; any database error is logged and rethrown
			// with its message.
			executor.insertBean("saveReseiveMessage", rmessage);
		}catch(Exception e){
			logger.error(e.getMessage());
			throw new SimServiceException(e.getMessage());
		}
	}
	/**
	 * 获取本系统反馈的第三方应用的反馈结果集
	 * 调用成功后返回值 resList 信息主题下的接收信息接口提供
	 * 
	 * 调用接口后的返回信息
	 * SIM-IT-ESB-100  成功
	 * SIM-IT-ESB-101  工号和手机号都为空
	 * SIM-IT-ESB-102  工号不存在，系统不允许发送短信
	 * SIM-IT-ESB-103  工号存在，手机号不存在
	 * SIM-IT-ESB-104  工号不存在，手机号存在，系统允许发送短信
	 * SIM-IT-ESB-105  手机号和工号都存在，用户没有开通APP信息，发送短信
	 * SIM-IT-ESB-106  工号不存在，手机号存在，系统不允许发送短信
	 * SIM-IT-ESB-107  信息内容为空
	 * SIM-IT-ESB-108  系统编码没有传
	 * SIM-IT-ESB-109  系统编码不存在
	 * SIM-IT-ESB-110  信息主题不存在
	 * SIM-IT-ESB-111  消息code已存在
	 * SIM-IT-ESB-112  参数字段长度不符合要求
	 * SIM-IT-ESB-113  APP系统未推送信息，不接受处理信息
	 * SIM-IT-ESB-114  APP系统只接受推送信息，短信接口无效，工号和手机号都存在
	 * SIM-IT-ESB-115  下发短信异常   
	 * SIM-IT-ESB-200  同步信息内容的工号为公司员工号，但是程序内的用户对象为,空
	 * SIM-IT-ESB-201  第三方应用程序请求服务异常
	 * SIM-IT-ESB-202  手机号存在，工号为空
	 * SIM-IT-ESB-203  消息不存在
	 * SIM-IT-ESB-204  消息已超时，不允许反馈
	 * SIM-IT-ESB-205  SIM系统反馈结果已存在
	 * SIM-IT-ESB-206  消息UUID不能为空
	 * SIM-IT-ESB-207  消息Code不允许更新
	 * SIM-IT-ESB-208  主题发送信息接收人条数为空
	 * SIM-IT-ESB-209  调用短信接口stmp异常,请稍后再试
	 * SIM-IT-ESB-300  系统异常
	 * @param accessToken
	 * @return
	 * @throws SimServiceException
	 */
	@Override
	public List<MessageBean> getReseiveMessage(AccessToken accessToken) throws SimServiceException {
		// Reads the queued feedback for the caller's system, then copies it to history and deletes
		// it, all inside one transaction so the copy and delete are committed together with the
		// read. release in finally runs whether or not commit was reached.
		List<MessageBean> mbs =null;
		TransactionManager tm = new TransactionManager();
		try{
			Map<String, String> quemap = new HashMap<String, String>();
			quemap.put("sysId", accessToken.getApplication().toLowerCase());
			tm.begin();
			mbs= executor.queryListBean(MessageBean.class,"getReseiveMessage",quemap);
			if(mbs!=null && mbs.size()>0){
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("sysId", accessToken.getApplication().toLowerCase());
				// The id of the last row returned is passed as maxId to both statements. With an
				// empty result neither statement runs and the commit covers only the read.
				map.put("maxId", mbs.get(mbs.size()-1).getId());
				executor.insertBean("reseiveMessageHis", map);
				executor.deleteBean("deleteResMesByHis", map);
			}
			tm.commit();
		}catch(Exception e){
			logger.error(e.getMessage());
			throw new SimServiceException(e.getMessage());
		}finally{
			tm.release();
		}
		// Returns whatever the query produced, so an empty list comes back as is.
		return mbs;
	}
	
	/**
	 * Setter injection: executor, service and mobileUserService must all be set before the send or
	 * receive methods are used.
	 */
	public void setExecutor(ConfigSQLExecutor executor) {
		this.executor = executor;
	}

	public void setService(MessageManagerServiceImpl service) {
		this.service = service;
	}

	public void setMobileUserService(MobileUserServiceImpl mobileUserService) {
		this.mobileUserService = mobileUserService;
	}
	
	/**
	 * 发消息保留同步接口，在 sendMessage接口基础上加上异常日志处理
	 * @param mb 消息信息
	 * @return 反馈信息
	 * @throws SimServiceException
	 */
	@Override
	public ReturnBean sendMsg(AccessToken accessToken,SendMessageBean mb) throws SimServiceException {
		ReturnBean rb=new ReturnBean();
		try {
			// The application code is stored as given; getSystemProperty lowercases it for the
			// lookup.
			mb.setSysId(accessToken.getApplication());
			rb.setSuccess(true);
			rb.setMessage(this.sendMessage(mb));
		} catch (Exception e) {
			logger.error(e.getMessage());
			rb.setSuccess(false);
			rb.setMessage(e.getMessage());
		}
		return rb;
	}
	
	/**
	 * 批量发送消息接口
	 * @param mbs
	 * @return
	 * @throws SimServiceException
	 */
	@Override
	public List<ReturnBean> sendMsgs(AccessToken accessToken,List<SendMessageBean> mbs) throws SimServiceException {
		// A null or empty list returns null rather than an empty list. More than 1000 entries
		// rejects the whole batch before anything is sent.
		if(mbs==null || mbs.size()<1){
			return null;
		}
		if(mbs.size()>1000){
			throw new SimServiceException("list limit is 1000");
		}
		List<ReturnBean> relist = new ArrayList<ReturnBean>();
		// Each entry is sent on its own: a failure is recorded in its ReturnBean and the loop goes
		// on, so the results match the input in length and order. The data field echoes worknum
		// and mobile so each result can be matched to its entry.
		for(SendMessageBean mb : mbs){
			ReturnBean rb = new ReturnBean();
			try {
				mb.setSysId(accessToken.getApplication());
				rb.setSuccess(true);
				rb.setMessage(this.sendMessage(mb));
				rb.setData("worknum: "+mb.getWorknum()+" mobile: "+mb.getMobile());
			} catch (Exception e) {
				logger.error(e.getMessage());
				rb.setSuccess(false);
				rb.setMessage(e.getMessage());
				rb.setData("worknum: "+mb.getWorknum()+" mobile: "+mb.getMobile());
			}
			relist.add(rb);
		}
		return relist;
	}
	
	/**
	 * sim平台发送信息接口
	 * @return
	 * @throws SimServiceException
	 */
	public ReturnBean sendMessageInfo(SendMessageBean mb) throws SimServiceException {
		ReturnBean rb=new ReturnBean();
		try {
			// Forces the "sim" code, which lets getSystemProperty apply the bean's msgType and
			// emsgType flags and department ids, and lets getSendMessageBean keep the sender and
			// topic.
			mb.setSysId(SYS_SIM);
			rb.setSuccess(true);
			rb.setMessage(this.sendMessage(mb));
		} catch (Exception e) {
			logger.error(e.getMessage());
			rb.setSuccess(false);
			rb.setMessage(e.getMessage());
		}
		return rb;
	}
	
	/**
	 * Bean-based send. Where msgType is "1", it sends SMS whenever the mobile check passes and
	 * returns an empty string, or throws 105 if that check fails. The timeout is stored even when
	 * zero, and errors are rethrown with a class-and-method prefix.
	 */
	private String sendMessage(SendMessageBean mb)throws SimServiceException{
		try {
			MdmUser mdmUser = this.getAndCheckUser(mb.getWorknum(),mb.getMobile(),mb.getMsgContent());
			SystemProperty sysPro = this.getSystemProperty(mb);
			
			MessageBean sendMsg = this.getSendMessageBean(mb, mdmUser, sysPro);
			
			// No user record: sendSMS itself throws 102 when the system's msgType is "0".
			if(mdmUser==null){
				this.sendSMS(sendMsg, sysPro);
				return "102";
			}
			//判断用户存在
			boolean isRegister=service.checkRegister(mdmUser.getUserNo());
			//判断手机号存在
			boolean isMobile = service.checkMobile(mdmUser.getMobile());	
			sendMsg.setMobile(mdmUser.getMobile());
			if(!isRegister && !isMobile){
				throw new SimServiceException("103");
			}
			if("1".equals(sysPro.getMsgType())){//仅短信
				if(isMobile){
					this.sendSMS(sendMsg, sysPro);
					return "";
				}else{
					throw new SimServiceException("105");
				}
			}else if(!isRegister && isMobile && "0".equals(sysPro.getMsgType())){
				throw new SimServiceException("106");
			}else if (!isRegister && isMobile){
				this.sendSMS(sendMsg, sysPro);
				return "104";
			}
			//根据短信等级判断超时时间
			int timeOut=service.getSysSendTime(sendMsg.getMsgLevel());
			sendMsg.setTimeOut(timeOut);
			if (timeOut!=0 && StringUtils.isNotBlank(sendMsg.getBusinessKey())){
				sendMsg.setSubCode(String.valueOf(new Random().nextInt(10000)));
			}
			service.saveMessage(sendMsg);
			// Registered without mobile: the message has already been saved, and 105 is returned
			// as a result, not as an error.
			if (isRegister && !isMobile){
				return "105";
			}
			return "";
		} catch (Exception e) {
			logger.error(e.getMessage());
			//错误信息最多保留500个字符
			this.saveMessageLog(mb,StringUtils.substring(e.getMessage(), 0, 500));
			throw new SimServiceException("DefaultMessageServiceImpl sendMessage "+e.getMessage());
		}
	}
	
	/**
	 * Validates and resolves the recipient. Both identifiers blank gives 101; blank content gives
	 * 107, checked after the identifier test. The work number wins: the mobile is used for lookup
	 * only when the work number is blank. The result is whatever the lookup returns, and callers
	 * treat null as no user.
	 */
	private MdmUser getAndCheckUser(String workNum,String mobile,String msgContent)throws SimServiceException{
		MdmUser mdmUser=null;
		if(StringUtils.isBlank(workNum) && StringUtils.isBlank(mobile)){
			//工号和手机号都为空
			throw new SimServiceException("101");
		}
		//当工号不为空且工号长度不足8位，按格式补位
		if(StringUtils.isNotBlank(workNum) && workNum.length()<8){
			// Left-pads to 8 characters: for "1234", "00000000".substring(4) is "0000", giving
			// "00001234". Numbers of 8 or more characters are left as they are. The padded value
			// is local and is used only for the lookup.
			workNum="00000000".substring(workNum.length())+workNum;
		}
		if(StringUtils.isBlank(msgContent)){
			throw new SimServiceException("107");
		}
		//用户对象
		if(StringUtils.isBlank(workNum)){
			mdmUser=service.getWorkNumByMobile(mobile);
		}else{
			mdmUser=service.getUser(workNum);
		}
		return mdmUser;
	}
	
	/**
	 * Builds the stored message from the request, the registration and the user. The mobile copied
	 * here is the caller's; sendMessage replaces it with the directory mobile once a user is
	 * found.
	 */
	private MessageBean getSendMessageBean(SendMessageBean mb,MdmUser mdmUser,SystemProperty sysPro){
		MessageBean bean =new MessageBean();
		bean.setWorknum(mdmUser==null ? mb.getWorknum() : mdmUser.getUserNo());
		bean.setMsgContent(mb.getMsgContent());
		bean.setSysId(sysPro.getSysId());
		bean.setBusinessKey(mb.getBusinessKey());
		bean.setMobile(mb.getMobile());
		bean.setMsgUuid(UUID.randomUUID().toString().replaceAll("-", ""));
		bean.setMsgLevel(sysPro.getLevel());
		//流程信息字段
		//获取发送人
		if(SYS_SIM.equals(bean.getSysId())){
			bean.setFromName(mb.getFromName());
			bean.setFromNo(mb.getFromNo());
		}
		// Only "sim" may choose its own topic, and only with a positive topicId; 0 or less falls
		// back to the system's registered topic.
		if(SYS_SIM.equals(bean.getSysId()) && mb.getTopicId() > 0 ){
			bean.setTopicId(mb.getTopicId());
		}else{
			bean.setTopicId(sysPro.getTopicId());
		}
		return bean;
	}
	
	/**
	 * Loads the registration by the lowercased system code: a blank code gives 108, and a missing
	 * registration or one with a blank id gives 109.
	 */
	private SystemProperty getSystemProperty(SendMessageBean mb)throws SQLException,SimServiceException{
		SystemProperty sysPro=null;
		//通过系统标记，获取系统注册信息
		if(StringUtils.isNotBlank(mb.getSysId())){
			//编码统一小写
			sysPro = service.querySystem(mb.getSysId().toLowerCase());
		}else{
			throw new SimServiceException("108");
		}
		if(sysPro==null || StringUtils.isBlank(sysPro.getSysId())){
			throw new SimServiceException("109");
		}
		// Per-request override for "sim" only, where a flag counts when it equals "1". Both
		// msgType and emsgType give "2", msgType alone gives "1", and emsgType alone gives "0";
		// neither keeps the registered type. The loaded SystemProperty is changed in place.
		if(SYS_SIM.equals(mb.getSysId())){
			//根据前台设置调整即时通消息类型
			if(CANSEND.equals(mb.getMsgType()) && CANSEND.equals(mb.getEmsgType())){
				sysPro.setMsgType("2");
			}else if(CANSEND.equals(mb.getMsgType()) && !CANSEND.equals(mb.getEmsgType())){
				sysPro.setMsgType("1");
			}else if(CANSEND.equals(mb.getEmsgType()) && !CANSEND.equals(mb.getMsgType())){
				sysPro.setMsgType("0");
			}
		}
		// Department ids from the request replace the system's cost department, which sendSMS uses
		// when no sender number is given.
		if(StringUtils.isNotBlank(mb.getDeptIds())){
			sysPro.setCostDept(mb.getDeptIds());
		}
		return sysPro;
	}
	/**
	 * Error logging is best-effort: a database failure here is only logged, so the caller still
	 * throws its original exception.
	 */
	private void saveMessageLog(SendMessageBean mb,String errStr){
		try {
			ErrMessage errMessage = this.toErrMessage(mb);
			errMessage.setErrCode(errStr);
			service.saveMessageLog(errMessage);
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
	}
	
	private ErrMessage toErrMessage(SendMessageBean mb){
		ErrMessage errMessage=new ErrMessage();
		errMessage.setWorknum(mb.getWorknum());
		errMessage.setMsgContent(mb.getMsgContent());
		errMessage.setSysId(mb.getSysId());
		errMessage.setBusinessKey(mb.getBusinessKey());
		errMessage.setMobile(mb.getMobile());
		return errMessage;
	}
	
	/**
	 * Sends an SMS unless the system's msgType is "0", in which case 102 is thrown. The department
	 * ids come from the sender's org tree when fromNo is set, otherwise from the system's cost
	 * department. fromNo must parse as an int; otherwise a NumberFormatException reaches the
	 * caller's catch.
	 */
	private void sendSMS(MessageBean bean,SystemProperty sysPro) throws Exception{
		if(!"0".equals(sysPro.getMsgType())){
			//设置subCode
			if(StringUtils.isNotBlank(bean.getBusinessKey())){
				bean.setSubCode(String.valueOf(new Random().nextInt(10000)));
			}
			//获取发送人的层级信息作为费用部门
			if(StringUtils.isNotBlank(bean.getFromNo())){
				String userLevel=mobileUserService.queryUserOrgTree(Integer.parseInt(bean.getFromNo()));
				bean.setDeptIds(this.getDeptFromLevel(userLevel));
			}else{
				//不获取层级信息，直接传递系统的费用接收部门信息
				bean.setDeptIds(sysPro.getCostDept());
			}
			service.sendMobileMsg(bean);
			// Marked as SMS and written to history only after sendMobileMsg has returned.
			bean.setMsgType("1");
			//记录表中记录此消息为短信
			service.saveHisMessageBean(bean);
		}else{
			throw new SimServiceException("102");
		}
	}
	/**
	 * Takes characters 20 to 45 of the org-tree string and turns "|" separators into commas. A
	 * 50-character string yields its 26 characters from index 20, and a 30-character string yields
	 * the 10 from index 20 to the end. A string of 20 characters or fewer yields an empty string.
	 */
	private String getDeptFromLevel(String userLevel){
		String str="";
		if(userLevel.length()>=46){
			str=userLevel.substring(20, 46);
			System.out.println(1);
		}else if(userLevel.length()>19 && userLevel.length()<46){
			str=userLevel.substring(20, userLevel.length());
			System.out.println(2);
		}
		if(StringUtils.isNotBlank(str)){
			// replaceAll takes a regular expression, so the pipe is escaped to match it literally.
			str=str.replaceAll("\\|", ",");
		}
		return str;
	}
	
	/**
	 * 获取本系统反馈的第三方应用的反馈结果集 增加topicId字段
	 * @param accessToken
	 * @return
	 * @throws SimServiceException
	 */
	@Override
	public List<SendMessageBean> getReseiveMessages(AccessToken accessToken) throws SimServiceException {
		// Same read-then-archive transaction as getReseiveMessage, but rows are mapped to
		// SendMessageBean through a separate named query; the history insert and delete statements
		// are the same ones.
		List<SendMessageBean> mbs =null;
		TransactionManager tm = new TransactionManager();
		try{
			Map<String, String> quemap = new HashMap<String, String>();
			quemap.put("sysId", accessToken.getApplication().toLowerCase());
			tm.begin();
			mbs= executor.queryListBean(SendMessageBean.class,"getReseiveMessages",quemap);
			if(mbs!=null && mbs.size()>0){
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("sysId", accessToken.getApplication().toLowerCase());
				map.put("maxId", mbs.get(mbs.size()-1).getId());
				executor.insertBean("reseiveMessageHis", map);
				executor.deleteBean("deleteResMesByHis", map);
			}
			tm.commit();
		}catch(Exception e){
			logger.error(e.getMessage());
			throw new SimServiceException(e.getMessage());
		}finally{
			tm.release();
		}
		return mbs;
	}
}
