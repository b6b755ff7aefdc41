package port.addressField.wrapped;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 远程ping消息: 头类型和 JSON 内容的读取
 */
public class YUNCE
{
	public static final int TYPE_PING = 1;

	public static JSONObject parse(SmartCarProtocol protocol)
	{
		return JSON.parseObject(new String(protocol.getContent(), StandardCharsets.UTF_8));
	}
}
