package com.alibaba.mobileim.channel.message;

/**
 * A message whose content mixes text and pictures.
 */
public interface IImageContentMsg extends IMsg {
}
