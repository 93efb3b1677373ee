package unnamed;

public class GroupMessages {
	/**
	 * 根据返回码，得到加群结果信息
	 */
	public static String getGroupJoinMessage(int code) {
		String message;
		switch(code){
		case 0:
			message = "成功";
			break;
		case 1:
			message = "群已满，但还可以提高（未到30个）";
			break;
		case 2:
			message = "已经加入";
			break;
		case 3:
			message = "群已满";
			break;
		case 4:
			message = "validecode不对";
			break;
		case 6:
			message = "黑名单";
			break;
		case 7:
			message = "用户加群满";
			break;
		case 10:
			message = "加群失败";
			break;
		case 11:
			message = "群不存在";
			break;
		default:
			message = "未知错误：" + code;
		}
		return message;
	}
	/**
	 * 根据返回码，得到群成员状态操作结果信息
	 * @param code 返回码
	 */
	public static String getGroupOpMessage(int code){
		String message;
		switch (code) {
		case 0:
			message = "操作成功";
			break;
		case 1:
			message = "群不存在";
			break;
		case 2:
			message = "群用户不存在";
			break;
		case 3:
			message = "没有权限操作";
			break;
		case 4:
			message = "当前群成员已到上限";
			break;
		case 5:
			message = "用户拥有的群达到了上限";
			break;
		case 6:
			message = "用户已经存在";
			break;
		case 7:
			message = "用户是群黑名单";
			break;
		case 8:
			message = "群验证失败";
			break;
		case 255:
			message = "其它未知错误";
			break;
		default: 
			message = "未知错误：" + code;
		}
		return message;
	}
	/**
	 * 根据错误码，返回错误字符串，未知错误码返回空字符串
	 */
	public static String getGroupErrorMessage(int errCode){
		String retString = "";
		switch (errCode) {
		case 1:
			retString = "该群不存在";
			break;
		case 2:
			retString = "该用户不存在";
			break;
		case 3:
			retString = "没有权限, 请联系群主或管理员";
			break;
		case 4:
			retString = "群成员数量已达到上限";
			break;
		case 5:
			retString = "加入群的数量已达到上限";
			break;
		case 6:
			retString = "群内已有该成员";
			break;
		case 7:
			retString = "该成员已加入黑名单";
			break;
		case 8:
			retString = "验证失败";
			break;
		case 9:
			retString = "该群成员不存在";
			break;
		case 11:
			retString = "需要验证";
			break;
		case 12:
			retString = "群管理员数量已达到上限";
			break;
		case 13:
			retString = "拥有的群数量已超过上限";
			break;
		case 14:
			retString = "该群已存在";
			break;
		case 20:
			retString = "无法处理，已有管理员(或群主)处理过了该请求";
			break;
		default:
			break;
		}
		return retString;
	}
}
