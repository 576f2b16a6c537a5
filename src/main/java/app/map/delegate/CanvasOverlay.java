package app.map.delegate;

import android.graphics.Canvas;

/**
 * 用于canvas加载
 */
public interface CanvasOverlay {

	/**
	 * 返回层级信息
	 */
	public float getZIndex();

	/**
	 * 添加顺序索引, 用于z级顺序相同时决定图层顺序
	 */
	public int getAddIndex();

	/**
	 * 绘制
	 */
	public void draw(Canvas canvas);

}
