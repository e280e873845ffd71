package cn.calbefen;

public class Constants {

	/**
	 * 服务器环境类型：0 测试，1 国内，2 台湾，3 备用，9999 开发
	 */
	public static int getEnvironmentType() {
		return 2;
	}
}
