package com.selbelia.sim.message;

/**
 * mes消息常量
 * 
 */
public class MessageConstants {

	/**
	 * mes消息类型--短信
	 */
	public static final String MSG_TYPE_ZERO = "0";
	/**
	 * mes消息类型--应用内
	 */
	public static final String MSG_TYPE_ONE = "1";
	/**
	 * mes消息类型--应用内+短信
	 */
	public static final String MSG_TYPE_TWO = "2";

	/**
	 * 消息发送成功
	 */
	public static final String MSG_SEND_SUCCESS = "1";
	/**
	 * 消息发送失败
	 */
	public static final String MSG_SEND_FAILER = "0";
	/**
	 * 消息发送失败
	 */
	public static final String MSG_SEND_ERROR = "2";

	/**
	 * 获取消息失败
	 */
	public static final String MSG_RESULT_CODE_101 = "101";

	/**
	 * 发送消息失败
	 */
	public static final String MSG_RESULT_CODE_102 = "102";

	/**
	 * 指定推送用户失败
	 */
	public static final String MSG_RESULT_CODE_103 = "103";

	/**
	 * 输入工号有误
	 */
	public static final String MSG_RESULT_CODE_104 = "104";

	/**
	 * 手机号有误
	 */
	public static final String MSG_RESULT_CODE_105 = "105";

	/**
	 * 内容不能为空
	 */
	public static final String MSG_RESULT_CODE_106 = "106";

	/**
	 * 终端推送报音信息为空
	 */
	public static final String MSG_RESULT_CODE_107 = "107";

	/**
	 * AccessToken为空终端
	 */
	public static final String MSG_RESULT_CODE_108 = "108";

	/**
	 * 总线推送报音信息为空
	 */
	public static final String MSG_RESULT_CODE_109 = "109";

	/**
	 * 操作成功
	 */
	public static final String MSG_RESULT_CODE_100 = "100";

	/**
	 * 子任务消息处理失败
	 */
	public static final String MSG_RESULT_CODE_206 = "206";

	/**
	 * 子任务回写工单实绩失败
	 */
	public static final String MSG_RESULT_CODE_208 = "208";

}
