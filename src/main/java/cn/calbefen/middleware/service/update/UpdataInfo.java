package cn.calbefen.middleware.service.update;

/**
 * 版本文件中的安装包信息
 */
public class UpdataInfo {

	private final String version;
	private final String url;
	private final String description;
	private final boolean update;

	public UpdataInfo(String version, String url, String description, boolean update) {
		this.version = version;
		this.url = url;
		this.description = description;
		this.update = update;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public boolean isUpdate() {
		return update;
	}
}
