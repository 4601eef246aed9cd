// Part of the host stand-in: the style setters shared by HRFlexPanelAp.Builder and HRLabelAp.Builder.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.ControlAp;

public abstract class ApBuilder<B extends ApBuilder<B, T>, T extends ControlAp> {
    protected final T ap;

    protected ApBuilder(T ap, String key) {
        this.ap = ap;
        ap.setKey(key);
    }

    @SuppressWarnings("unchecked")
    private B with(String name, Object value) {
        ap.getStyle().put(name, value);
        return (B) this;
    }

    public B setWrap(boolean v) { return with("wrap", v); }
    public B setDirection(String v) { return with("direction", v); }
    public B setJustifyContent(String v) { return with("justifyContent", v); }
    public B setAlignItems(String v) { return with("alignItems", v); }
    public B setBackColor(String v) { return with("backColor", v); }
    public B setForeColor(String v) { return with("foreColor", v); }
    public B setBorderTop(String v) { return with("borderTop", v); }
    public B setBorderBottom(String v) { return with("borderBottom", v); }
    public B setBorderLeft(String v) { return with("borderLeft", v); }
    public B setBorderRight(String v) { return with("borderRight", v); }
    public B setClickable(boolean v) { return with("clickable", v); }
    public B setFontSize(int v) { return with("fontSize", v); }
    public B setGrow(int v) { return with("grow", v); }
    public B setShrink(int v) { return with("shrink", v); }
    public B setHeight(String v) { return with("height", v); }
    public B setWidth(String v) { return with("width", v); }
    public B setMarginTop(String v) { return with("marginTop", v); }
    public B setMarginBottom(String v) { return with("marginBottom", v); }
    public B setMarginLeft(String v) { return with("marginLeft", v); }
    public B setMarginRight(String v) { return with("marginRight", v); }
    public B setPaddingTop(String v) { return with("paddingTop", v); }
    public B setPaddingBottom(String v) { return with("paddingBottom", v); }
    public B setPaddingLeft(String v) { return with("paddingLeft", v); }
    public B setPaddingRight(String v) { return with("paddingRight", v); }
    public B setOverflow(String v) { return with("overflow", v); }
    public B setRadius(String v) { return with("radius", v); }

    public B setName(String name) {
        ap.setName(new kd.bos.dataentity.entity.LocaleString(name));
        @SuppressWarnings("unchecked") B self = (B) this;
        return self;
    }

    public T build() {
        return ap;
    }
}
