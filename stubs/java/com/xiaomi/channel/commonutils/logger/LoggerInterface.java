// Stand-in for MiPush's LoggerInterface (SDK not available): where the push client writes its log.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
