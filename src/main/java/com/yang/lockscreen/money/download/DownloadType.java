package com.yang.lockscreen.money.download;

/**
 * 该类中定义的类型以数字顺序排列,数字从1增加. 新添加一个类型则向下增加数字.以便于统计应用情况.
 *
 * 后续添加模块,请直接在这个类中添加
 */
public enum DownloadType {
	Normal(1),
	Genter(2),
	Recommend(3),
	AppOffer(4),
	Push(5),
	Custom(6),
	Screen(7),//锁屏
	Lock(8);//其他模块
	
	/**
	 * getValue returns this number, not ordinal(). A new constant takes the next unused number.
	 */
	private int value = 0;

	private DownloadType(int value) {
		this.value = value;
	}

	/**
	 * 返回当前类型的值 <br>
	 * 数值在本类中定义.
	 * @return int value
	 */
	public int getValue() {
		return value;
	}
}
