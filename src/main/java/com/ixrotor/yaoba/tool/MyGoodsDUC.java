package com.ixrotor.yaoba.tool;

/**
 * 处理完成，更新，删除物品
 */
public interface MyGoodsDUC {
	
	/**
	 * 完成物品
	 */
	void completeGoods(int complete, String goodsId);
	
	/**
	 * 删除物品
	 */
	void deleteGoods(String goodsId);
	
	/**
	 * 更新物品
	 */
	void updateGoods(String goodsId, String goods);
}
