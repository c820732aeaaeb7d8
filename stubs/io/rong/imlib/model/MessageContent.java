// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): base type of the
// message kinds in io.rong.message. A kind's toString() is the text the stand-in's lists show.
package io.rong.imlib.model;

public abstract class MessageContent {
}
