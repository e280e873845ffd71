package cn.calbefen.common.model;

/**
 * SDK资源：filePath 为文件的下载地址
 */
public class ResourceTO {

	private String name;
	private int type;
	private String filePath;
	private int version;

	public ResourceTO() {
	}

	public ResourceTO(String name, int type, String filePath, int version) {
		this.name = name;
		this.type = type;
		this.filePath = filePath;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getVersion() {
		return version;
	}

	public enum ResourceType {
		Library(1), Pictrue(2);

		private final int type;

		ResourceType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}
}
