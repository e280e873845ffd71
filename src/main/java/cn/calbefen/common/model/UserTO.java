package cn.calbefen.common.model;

public class UserTO {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
