/*
 * Generic request envelope holding a method name, a typed MethodHeader head and a body of any
 * type, all final. The two-argument constructor leaves method null.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import ru.garvefen.mobilebanksdk.dto.common.MethodHeader;

public class ModulesV1_0Request<Head extends MethodHeader, Body> extends CommonRequest{

    public final String method;
    public final Head head;
    public final Body body;

    public ModulesV1_0Request(Head head, Body body) {
        this(null, head, body);
    }

    public ModulesV1_0Request(String method, Head head, Body body) {
        this.method = method;
        this.head =head;
        this.body = body;
    }
}
