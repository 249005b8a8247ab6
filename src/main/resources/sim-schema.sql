-- SIM 消息库表, 每次启动执行, 已存在的表不变
CREATE TABLE IF NOT EXISTS sim_message (
  id INT AUTO_INCREMENT PRIMARY KEY,
  worknum VARCHAR(32), msgContent VARCHAR(4000), sysId VARCHAR(64), businessKey VARCHAR(128),
  mobile VARCHAR(32), msgUuid VARCHAR(64), msgLevel VARCHAR(16), topicId INT, timeOut INT,
  subCode VARCHAR(16), fromNo VARCHAR(32), fromName VARCHAR(64), msgType VARCHAR(4), deptIds VARCHAR(128),
  createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP, sendTime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS sim_message_his (
  id INT AUTO_INCREMENT PRIMARY KEY,
  worknum VARCHAR(32), msgContent VARCHAR(4000), sysId VARCHAR(64), businessKey VARCHAR(128),
  mobile VARCHAR(32), msgUuid VARCHAR(64), msgLevel VARCHAR(16), topicId INT, timeOut INT,
  subCode VARCHAR(16), fromNo VARCHAR(32), fromName VARCHAR(64), msgType VARCHAR(4), deptIds VARCHAR(128),
  createTime TIMESTAMP, sendTime TIMESTAMP, hisTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS sim_message_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  worknum VARCHAR(32), msgContent VARCHAR(4000), sysId VARCHAR(64), businessKey VARCHAR(128),
  mobile VARCHAR(32), errCode VARCHAR(500), createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- 注册系统: msgType 0 仅应用内, 1 仅短信, 2 应用内+短信; costDept 短信费用部门, 逗号分隔, 最多三个
CREATE TABLE IF NOT EXISTS sim_system (
  sysId VARCHAR(64) PRIMARY KEY, level VARCHAR(16), topicId INT, msgType VARCHAR(4), costDept VARCHAR(128)
);
-- 消息等级及允许的发送时间(分钟)
CREATE TABLE IF NOT EXISTS sim_level (
  level VARCHAR(16) PRIMARY KEY, sendTime INT
);
-- 反馈消息, pushState: 1 已推送, 2 推送失败
CREATE TABLE IF NOT EXISTS sim_reseive_message (
  id INT AUTO_INCREMENT PRIMARY KEY,
  msgUuid VARCHAR(64), msgContent VARCHAR(4000), regId VARCHAR(128), subCode VARCHAR(16), mobile VARCHAR(32),
  pushState VARCHAR(4), createTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS sim_reseive_message_his (
  id INT PRIMARY KEY,
  msgUuid VARCHAR(64), msgContent VARCHAR(4000), regId VARCHAR(128), subCode VARCHAR(16), mobile VARCHAR(32),
  pushState VARCHAR(4), createTime TIMESTAMP, hisTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- 平台用户的组织路径
CREATE TABLE IF NOT EXISTS sim_user_org (
  userId INT PRIMARY KEY, orgTree VARCHAR(512)
);
-- SIM 平台自身发消息所用的系统
MERGE INTO sim_system KEY(sysId) VALUES ('sim', '1', 0, '2', '50061104');
MERGE INTO sim_level KEY(level) VALUES ('1', 30);
