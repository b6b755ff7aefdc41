package seldanex.ui;

/**
 * 配置树节点: a name and the kind of configuration it stands for.
 */
public class ConfigNode {
	public static final int TYPE_SSH = 1;

	String name;
	int type;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
