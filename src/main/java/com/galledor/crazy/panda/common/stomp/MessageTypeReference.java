/*
 * Gives fastjson the full generic type StompResponse<LiveMessage>, so the parse in
 * StompMessageAction produces a typed LiveMessage in data.
 */
package com.galledor.crazy.panda.common.stomp;

import com.alibaba.fastjson.TypeReference;

import com.galledor.crazy.panda.live.model.LiveMessage;

/**
 * 数据解析对象，见后台返回的json
 */
class MessageTypeReference extends TypeReference<StompResponse<LiveMessage>> {
    final StompMessageAction owner;

    MessageTypeReference(StompMessageAction owner) {
        this.owner = owner;
    }
}
