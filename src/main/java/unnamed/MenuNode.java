package unnamed;

/**
 * 自助业务节点，可以是菜单，也可以是菜单中的操作项
 * 
 */
public abstract class MenuNode {
	/* 菜单节点的分类 ****/
	protected final static int KIND_GROUP = 1;	// 菜单分组
	/**
	 * Values returned by getKind: groups report 1, leaf items report 2.
	 */
	protected final static int KIND_ITEM = 2;	// 菜单操作项
	
	protected String id;		// 菜单/项的id，可以为空
	protected int level;		// 业务节点层级
	protected String title;		// 业务节点名称
	protected String action;	// 点击业务节点后要执行的操作
	protected String type;		// 业务节点的数据格式类型
	protected String url;		// 业务节点的url
	/**
	 * resetSortOrders in SelfHelpMenuConfig sets this back to 0.
	 */
	protected int sortOrder = 0;		// 业务节点的顺序 ，默认为0
	/**
	 * A node stays disabled until setEnabled(true) is called.
	 */
	protected boolean enabled = false;	// 节点是否有效
	
	/**
	 * 获取节点id
	 * @return
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 设置节点id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 菜单结点的分类
	 * @return
	 */
	public abstract int getKind();
	
	/**
	 * 设置业务节点的层级
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 获取节点的title（名称）
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * 设置节点的title（名称）
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 获取action类型
	 * @return
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * 设置action类型
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * 获取数据格式类型
	 * @return
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * 设置value类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 获取业务自定义的url
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * 业务自定义url
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * 节点是否有效
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * 设置节点的有效性
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	/**
	 * 获取节点顺序
	 * @return
	 */
	public int getSortOrder() {
		return sortOrder;
	}
	
	/**
	 * 设置节点顺序
	 * @param sortOrder
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
