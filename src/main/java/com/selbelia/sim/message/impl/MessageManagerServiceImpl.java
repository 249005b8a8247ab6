/*
 * Manages outgoing and incoming notification messages. It stores, queries, moves and deletes
 * queued message rows through named SQL statements on the injected executor. It sends SIM messages
 * through the message service and sends SMS through a SOAP port that is built on each call. It
 * also pulls SMS replies and links each reply to the message it answers. Every remote call uses
 * the static TOKEN with application "SIM", and the SMS methods read the "account" and "password"
 * keys from smsAccountMap. All collaborators arrive through setters and must be set before use,
 * because nothing here checks them for null.
 */
package com.selbelia.sim.message.impl;

import com.frameworkset.common.poolman.ConfigSQLExecutor;
import com.selbelia.greatwall.MdmService;
import com.selbelia.greatwall.MessageService;
import com.selbelia.greatwall.MobileService;
import com.selbelia.greatwall.ServiceException;
import com.selbelia.greatwall.domain.AccessToken;
import com.selbelia.greatwall.domain.MdmUser;
import com.selbelia.mbp.util.StringUtil;
import com.selbelia.sim.message.entity.ErrMessage;
import com.selbelia.sim.message.entity.MessageBean;
import com.selbelia.sim.message.entity.ResMessage;
import com.selbelia.sim.message.entity.SystemProperty;
import com.selbelia.sim.util.MD5;
import com.selbelia.sim.util.sms.MtNewMessage;
import com.selbelia.sim.util.sms.SmsNewOperatoraddsubCodeServiceLocator;
import com.selbelia.sim.util.sms.SmsNewOperatoraddsubCode_PortType;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.holders.StringHolder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MessageManagerServiceImpl {
	private ConfigSQLExecutor executor;
	private MdmService mdmService;
	private MobileService mobileService;
	private Map<String,String> smsAccountMap;
	private MessageService messageService;
	
	private static Log logger = LogFactory.getLog(MessageManagerServiceImpl.class);
    /**
     * Used by sendMessage, checkRegister, getWorkNumByMobile and getUser, each of which wraps it
     * in a fresh AccessToken.
     */
    private static String TOKEN = "YOUR_ACCESS_TOKEN";

    /**   
    * @Title:saveMessage   
    * @Description: 保存待发送消息 
    * @return: void
    * @param bean
    * @throws SQLException   
    */ 
    public void saveMessage(MessageBean bean) throws SQLException{
        executor.insertBean("saveMessage", bean);
    }
    /**   
    * @Title:saveMessageLog   
    * @Description: 保存消息发送错误的日志 
    * @return: void
    * @param bean
    * @throws SQLException   
    */ 
    public void saveMessageLog(ErrMessage bean) throws SQLException{
        executor.insertBean("saveMessageLog", bean);
    }
    /**   
    * @Title:queryWaitMessage   
    * @Description: 查询待发送消息
    * @return: List<MessageBean>
    * @param msgType
    * @return
    * @throws SQLException   
    */ 
    public List<MessageBean> queryWaitMessage(String msgType) throws SQLException{
        return executor.queryList(MessageBean.class,"queryWaitMessage",msgType);
    }
    /**   
    * @Title:queryWaitMessageTimeout   
    * @Description: 查询超时待发送消息
    * @return: List<MessageBean>
    * @param msgType
    * @return
    * @throws SQLException   
    */ 
    public List<MessageBean> queryWaitMessageTimeout(String msgType) throws SQLException{
        return executor.queryList(MessageBean.class,"queryWaitMessageTimeout",msgType);
    }
    /**   
    * @Title:querySystem   
    * @Description: 获取系统属性唯一实体
    * @return: SystemProperty
    * @param sysId
    * @return
    * @throws SQLException   
    */ 
    public SystemProperty querySystem(String sysId) throws SQLException{
        // Only the first row is used when the statement returns several; a null or empty result
        // gives null.
        List<SystemProperty> sp=executor.queryList(SystemProperty.class,"getSysPro",sysId);
        if(sp!=null&&sp.size()>0){
            return sp.get(0);
        }else{
            return null;
        }
    }
    /**   
    * @Title:saveHisMessage   
    * @Description: 已发送消息保存到历史
    * @return: void
    * @param id   
    */ 
    public void saveHisMessage(int id) throws SQLException{
        executor.insert("saveHisMessage",id);
    }
    public void saveHisMessageBean(MessageBean bean) throws SQLException{
        executor.insertBean("saveHisMessageBean", bean);
    }
    
    public void deleteMessage(int id) throws SQLException{
        executor.delete("deleteMessage",id);
    }
   /**   
   * @Title:updateMessageSendTime   
   * @Description: 更新发送消息的状态(发送后)
   * @return: void
   * @param bean   
   */ 
   public void updateMessageSendTime(MessageBean bean) throws SQLException{
       executor.updateBean("updateMessageSendTime", bean);
   }
   /**   
   * @Title:updateEMessageSendTime   
   * @Description: 更新消息发送状态<br/>
   *               根据发送者的id修改sendTime为null
   * @return: void
   * @param bean   
   */ 
   public void updateEMessageSendTime(MessageBean bean) throws SQLException{
       executor.updateBean("updateEMessageSendTime", bean);
   }
   /**   
   * @Title:insertHisMessageByWorknum   
   * @Description: 将未发送成功的消息，保存到历史发送表 <br/>
   *               根据发送用户的workNum判断
   * @return: void
   * @param worknum   
   */ 
   public void insertHisMessageByWorknum(String worknum)
		   throws SQLException {
	   executor.insert("insertHisMessageByWorknum", worknum);
   }
   /**   
   * @Title:deleteMessageByWorknum   
   * @Description: 根据发送用户的worknum删除消息                     
   * @return: void
   * @param worknum   
   */ 
   public void deleteMessageByWorknum(String worknum)
		   throws SQLException {
	   executor.delete("deleteMessageByWorknum", worknum) ;
   }
   /**
	* @Title: sendMessage
	* @Description: 发送SIM消息
	* @return: void
	* @param worknum
	* @param content
	* @param topicId  
	*/
   public void sendMessage(String worknum, String content, String topicId)
   		throws ServiceException {
   	// A new token object is built per call, and any ServiceException from the message service
   	// propagates to the caller.
   	AccessToken accessToken = new AccessToken();
   	accessToken.setApplication("SIM") ;
   	accessToken.setToken(TOKEN) ;
   	messageService.sendSimMessage(accessToken, worknum, content, topicId) ;
   }
   
   /**
    * @Title: sendMobileMessage
    * @Description: 发送手机短信
    * @return: void
    * @param bean 
    */
   public void sendMobileMessage(MessageBean bean) throws Exception {
	   // A blank or null mobile makes this a silent no-op, unlike sendMobileMsg, which throws.
	   if(StringUtils.isBlank(bean.getMobile())){
		   return ;
	   }
	   // The port is looked up again on every call; nothing is cached between sends.
	   SmsNewOperatoraddsubCodeServiceLocator locator = new SmsNewOperatoraddsubCodeServiceLocator() ;   
	   SmsNewOperatoraddsubCode_PortType pt = locator.getSmsNewOperatoraddsubCode() ;
	   String account = smsAccountMap.get("account");
	   // The configured password is sent only as its MD5 hash.
	   String password = MD5.MD5Encode(smsAccountMap.get("password")) ;
	   // A fixed first department id; the second and third department slots are passed as null
	   // below.
	   String firstDeptId = "50061104" ;
	   MtNewMessage message = new MtNewMessage() ;
	   message.setContent(bean.getMsgContent());
	   message.setPhoneNumber(bean.getMobile());
	   StringHolder sendResMsg = new StringHolder() ;
	   StringHolder errMsg = new StringHolder() ;
	   System.out.println("定时短信发送："+bean.getMobile()+" 内容："+bean.getMsgContent()+" subcode:"+bean.getSubCode());
	   // Failure reaches the caller only as a thrown exception; the reply holders stay local to
	   // this method.
	   pt.sendSms(account, password, firstDeptId, null, null, message, bean.getSubCode(), sendResMsg, errMsg) ;
   }
   /**
    * @Title: getMobileMessage
    * @Description: 接收手机短信回复
    * @return: void
    */
   public void getMobileMessage() {
	   // Replies are fetched with the same account map and fixed department id that
	   // sendMobileMessage uses.
	   String account = smsAccountMap.get("account");
	   String password = MD5.MD5Encode(smsAccountMap.get("password")) ;
	   String deptIds = "50061104" ;
	   getMobileMessage(account, password, deptIds);
   }
   /**
   * @Title: getTestMobileMessage
   * @Description:  测试接收手机短信回复
   * @return: void
   */
  public void getTestMobileMessage() {
	   // Fixed test credentials take the place of smsAccountMap; the rest of the flow is identical
	   // to getMobileMessage().
	   String account = "sms_dev";
	   String password = MD5.MD5Encode("YOUR_TEST_SMS_PASSWORD") ;
	   String deptIds = "50061104" ;
	   getMobileMessage(account, password, deptIds);
  }
  /**
   * @Title: getMobileMessage
   * @Description: 获取回复
   * @return: void
   * @param account
   * @param password
   * @param deptIds   
   */
  private void getMobileMessage(String account, String password, String deptIds) {
	  SmsNewOperatoraddsubCodeServiceLocator locator = new SmsNewOperatoraddsubCodeServiceLocator() ;   
	  //XML返回结果
	  StringHolder resMsg = new StringHolder();
	  //错误信息
	  StringHolder errMsg = new StringHolder();
	  try {
		  SmsNewOperatoraddsubCode_PortType pt = locator.getSmsNewOperatoraddsubCode();
		  // resMsg.value receives an XML document whose root holds zero or more sms elements, and
		  // the phone, subCode and content of each are read below.
		  pt.getSms(account, password, deptIds, null, null, resMsg, errMsg);
		  // 禁止DOCTYPE，防止外部实体注入
		  SAXReader reader = new SAXReader();
		  reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  // If getSms leaves resMsg.value null, the StringReader constructor throws, and the catch
		  // below handles it.
		  Document document = reader.read(new StringReader(resMsg.value));
		  Element rootElt = document.getRootElement();
		  Iterator<Element> iter = rootElt.elementIterator("sms");
		  while (iter.hasNext()) {
			  Element recordEle = iter.next();
			  // A reply is matched to its outgoing message by phone plus subCode, first among
			  // pending messages and then in history if nothing is found there.
			  String msgUuid = executor.queryField("getUuidSend", new Object[]{recordEle.elementText("phone"),recordEle.elementText("subCode")});
			  if(StringUtils.isBlank(msgUuid)){
				  msgUuid = executor.queryField("getUuidHisSend", new Object[]{recordEle.elementText("phone"),recordEle.elementText("subCode")});
			  }
			  // A reply that matches no sent message is dropped without being logged.
			  if(StringUtils.isNotBlank(msgUuid)){
				  ResMessage rmessage= new ResMessage() ;
				  rmessage.setMsgContent(recordEle.elementText("content"));
				  rmessage.setMsgUuid(msgUuid);
				  rmessage.setSubCode(recordEle.elementText("subCode"));
				  rmessage.setMobile(recordEle.elementText("phone"));
				  // Each reply is inserted on its own, so an exception partway through stops the
				  // loop and leaves the later replies in the batch unsaved.
				  executor.insertBean("saveReseiveMessage", rmessage);
			  }
		  }
	  } catch (Exception e) {
		  // Any failure, from the remote call through parsing and inserts, is logged together with
		  // the raw reply and swallowed, so callers never see it.
		  logger.error("短信回复可能未保存："+resMsg.value);
		  logger.error(e.getMessage());
	  }
  }
   /**
    * @Title: checkMobile
    * @Description:   检查手机号码是否为空
    * @return: boolean
    * @param mobile
    * @return   
    */
   public boolean checkMobile(String mobile) {
	   // Returns true exactly when mobile has non-whitespace text; null, "" or "  " give false.
	   boolean isMobile=false ;
	   if(StringUtils.isBlank(mobile)){
		   return isMobile;
	   }
	   isMobile =true;
	   return isMobile ;
   }
   
   /**
	* @Title: getSysLevel
	* @Description: 根据系统名称，获取系统等级
	* @return: String
	* @param sysId
	* @return   
	*/
   public String getSysLevel(String sysId) {
	   String level ="";
	   if(StringUtil.isBlank(sysId)){
		   return level ;
	   }
	   try {
		   // On SQLException the error is logged and the initial "" is returned.
		   level = executor.queryField("getSysLevel", sysId) ;
	   } catch (SQLException e) {
		   logger.error(e.getMessage());
	   }
	   return level;
   }
   /**
	* @Title: getSysSendTime
	* @Description: 根据信息等级获取系统允许的发送时间
	* @return: int
	* @param level 等级
	* @return 0为未查到   
	*/
  public int getSysSendTime(String level){
	   // 0 means no known send time; a blank level, a blank result or any error all yield 0.
	   int timeout=0;
	   if(StringUtils.isBlank(level)){
		   return timeout ;
	   }
	   try {
		   String t = executor.queryField("getSysSendTime", level);
		   if(StringUtils.isNotBlank(t)){
			   // "30" gives 30, while non-numeric text such as "30s" throws NumberFormatException,
			   // which the catch below turns into 0.
			   timeout = Integer.valueOf(t);
		   }
	   } catch (Exception e) {
		   logger.error(e.getMessage());
	   }
	   return timeout ;
  } 
   
  /**
   * @Title: checkRegister
   * @Description: 检查用户是否已经绑定设备
   * @return: boolean
   * @param worknum
   * @return   
   */
  public boolean checkRegister(String worknum) {
	  AccessToken accessToken = new AccessToken() ;
	  accessToken.setToken(TOKEN);
	  accessToken.setApplication("SIM");
	  try {
		  // A ServiceException is logged and reported as false, so an unreachable service looks
		  // the same as a user with no bound device.
		  return mobileService.queryDeviceInfoByUser(accessToken, worknum);
	  } catch (ServiceException e) {
		  logger.error(e.getMessage());
	  }
	  return false ;
  }
  /**
   * @Title: getWorkNumByMobile
   * @Description: 根据手机号码获取对应的工号(mdm)
   * @return: MdmUser
   * @param mobile
   * @return   
   */
  public MdmUser getWorkNumByMobile(String mobile) {
	  AccessToken accessToken = new AccessToken() ;
	  accessToken.setToken(TOKEN);
	  accessToken.setApplication("SIM");
	  try {
		  MdmUser mu=new MdmUser() ;
		  mu.setMobile(mobile);
		  List<MdmUser> mus= mdmService.getUserListByParam(accessToken, mu);
		  // Only a unique match counts: zero users, or two or more users with this mobile, give
		  // null, as does a service error.
		  if(mus!=null&&mus.size()==1){
			  return mus.get(0);
		  }
		  return null;
	  } catch (ServiceException e) {
		  logger.error(e.getMessage());
	  }
	  return null;
  }
  
  public MdmUser getUser(String worknum) {
	  AccessToken accessToken = new AccessToken() ;
	  accessToken.setToken(TOKEN);
	  accessToken.setApplication("SIM");
	  try {
		  // Returns whatever the MDM service gives for the worknum; a ServiceException is logged
		  // and yields null.
		  return mdmService.getUserAndAccountByWorknum(accessToken, worknum) ;
	  } catch (ServiceException e) {
		  logger.error(e.getMessage());
	  }
	  return null;
  }

  public void setExecutor(ConfigSQLExecutor executor) {
      this.executor = executor;
  }
  public void setMdmService(MdmService mdmService) {
	  this.mdmService = mdmService;
  }
  public void setMobileService(MobileService mobileService) {
	  this.mobileService = mobileService;
  }
  
  public void setMessageService(MessageService messageService) {
	this.messageService = messageService;
  }
  
  public void setSmsAccountMap(Map<String, String> smsAccountMap) {
	this.smsAccountMap = smsAccountMap;
  }
  /**   
  * @Title:sendMobileMsg   
  * @Description: 单独发送短信的方法 
  * @return: void
  * @param bean
  * @throws Exception   
  */ 
  public void sendMobileMsg(MessageBean bean) throws Exception {
	  // Missing input is an error here: a blank mobile or blank department ids throws before any
	  // remote call.
	  if(StringUtils.isBlank(bean.getMobile())){
  		throw new Exception("mobile is null") ;
  	  }
  	  String[] dept = new String[3] ;
  	  if(StringUtils.isBlank(bean.getDeptIds())){
  		throw new Exception("department id is null") ;
  	  }
	  // Up to three comma-separated ids fill the three department slots of sendSms; for example,
	  // "10,20" gives dept[0]="10", dept[1]="20" and dept[2]=null.
	  dept = getDeptId(bean.getDeptIds()) ;
	  SmsNewOperatoraddsubCodeServiceLocator locator = new SmsNewOperatoraddsubCodeServiceLocator() ;   
	  SmsNewOperatoraddsubCode_PortType pt = locator.getSmsNewOperatoraddsubCode() ;
	  String account = smsAccountMap.get("account");
	  String password = MD5.MD5Encode(smsAccountMap.get("password")) ;
	  MtNewMessage message = new MtNewMessage() ;
	  message.setContent(bean.getMsgContent());
	  message.setPhoneNumber(bean.getMobile());
	  StringHolder sendResMsg = new StringHolder() ;
	  StringHolder errMsg = new StringHolder() ;
	  pt.sendSms(account, password, dept[0], dept[1], dept[2], message, bean.getSubCode(), sendResMsg, errMsg) ;
  }
  
  /**
   * Splits str on commas into a fixed array of three. A list with more than three parts is ignored
   * entirely, which leaves every slot null and throws; for example, "1,2,3,4" throws. "1,,3" keeps
   * "1", "" and "3", while ",," splits to an empty array and throws because all slots stay blank.
   */
  private String[] getDeptId(String str) throws Exception {
	  String[] strTemp = new String[3] ;
	  if(StringUtils.isNotBlank(str)){
		  String[] strs = str.split(",") ;
		  if(strs!=null&&strs.length>0&&strs.length<=3){
			  for(int i=0;i<strs.length;i++){
				  strTemp[i] = strs[i] ;
			  }
		  }
	  }
	  if(StringUtils.isBlank(strTemp[0])&&StringUtils.isBlank(strTemp[1])&&StringUtils.isBlank(strTemp[2])){
		  throw new Exception("department id is null") ;
	  }
	  return strTemp;
  }
}
