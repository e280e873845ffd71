package cn.calbefen;

public class GameConfig {
	public static final int GAME_ID = 1031;	// 游戏ID
	public static final int CP_ID_VALUE = 10;	// 游戏厂商编号
	public static final int GAME_SEQNUM = 3;	// 游戏编号
}
