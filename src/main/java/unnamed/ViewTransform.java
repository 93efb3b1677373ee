/*
 * Mutable holder for a named rectangle's position, size and pivot point; setters store values as
 * given, and fields start at zero, with the name null.
 */
package unnamed;

public class ViewTransform {
	private String name;
    private float x, y;
    private float width, height;
    /**
     * Pivot values are stored apart from x and y and are not derived from width or height.
     */
    private float pivotX, pivotY;
   
	public ViewTransform(){
		
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getPivotX() {
		return pivotX;
	}
	public void setPivotX(float pivotX) {
		this.pivotX = pivotX;
	}
	public float getPivotY() {
		return pivotY;
	}
	public void setPivotY(float pivotY) {
		this.pivotY = pivotY;
	}
}
