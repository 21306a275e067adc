/*
 * Parses the whole XML string into a DOM and reads errCode and errmsg from the first matching
 * elements anywhere below the root. It then narrows to a group element when one is asked for and
 * maps each item element to a new instance of the bean class by reflection. Any parse or
 * reflection failure, and a number field with unparseable text, is rethrown as IOException.
 */
package com.loopj.android.http;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads an XML reply into a {@link Result}:
 * <pre>
 * &lt;result&gt;&lt;errCode&gt;0&lt;/errCode&gt;&lt;errmsg&gt;ok&lt;/errmsg&gt;
 *   &lt;tree&gt;&lt;item&gt;&lt;field&gt;value&lt;/field&gt;...&lt;/item&gt;...&lt;/tree&gt;&lt;/result&gt;
 * </pre>
 * errCode (0 when absent) and errmsg are read wherever they stand; each item element inside the
 * group element (or anywhere, without a group) becomes a bean whose fields take the text of the
 * child named by their {@link FieldBind}, or by the field's own name.
 */
public class XmlHepler {

    public static <E> Result<E> parse(String xml, String itemTag, Class<?> cls) throws IOException {
        return parse(xml, itemTag, cls, null);
    }

    @SuppressWarnings("unchecked")
    public static <E> Result<E> parse(String xml, String itemTag, Class<?> cls, String groupTag) throws IOException {
        Document document;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // External DTDs and entities that the document references are read as empty
                    // input rather than loaded.
                    return new InputSource(new StringReader(""));
                }
            });
            document = builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        Result<E> result = new Result<E>();
        String errCode = text(document.getDocumentElement(), "errCode");
        // A missing errCode counts as success (0); surrounding whitespace is trimmed, so " 3 "
        // reads as 3.
        result.setErrCode(errCode == null ? 0 : Integer.parseInt(errCode.trim()));
        result.setErrmsg(text(document.getDocumentElement(), "errmsg"));
        Element group = document.getDocumentElement();
        // With groupTag "tree" and root "result", items are searched under the first tree element;
        // if there is none, or if the root is itself "tree", the search stays at the root.
        if (groupTag != null && !groupTag.equals(group.getTagName())) {
            NodeList groups = group.getElementsByTagName(groupTag);
            if (groups.getLength() > 0) group = (Element) groups.item(0);
        }
        List<E> data = new ArrayList<E>();
        // getElementsByTagName matches descendants at any depth in document order, so nested
        // elements with the item name are returned as well.
        NodeList items = group.getElementsByTagName(itemTag);
        try {
            for (int i = 0; i < items.getLength(); i++) {
                data.add((E) toBean((Element) items.item(i), cls));
            }
        } catch (ReflectiveOperationException | NumberFormatException e) {
            throw new IOException(e);
        }
        result.setData(data);
        return result;
    }

    private static Object toBean(Element item, Class<?> cls) throws ReflectiveOperationException {
        // The bean class needs a no-argument constructor; when it has none, parse throws
        // IOException.
        Object bean = cls.getDeclaredConstructor().newInstance();
        // Walks from the class up through its superclasses, subclass fields first; a field with no
        // matching element keeps its default value.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                FieldBind bind = field.getAnnotation(FieldBind.class);
                String value = text(item, bind != null ? bind.value() : field.getName());
                if (value == null) continue;
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Only String, int, long, boolean and double fields, boxed or not, are filled.
                // Numbers are trimmed but a String keeps its whitespace, and Boolean.valueOf gives
                // false for any text other than "true" in any letter case.
                if (type == String.class) field.set(bean, value);
                else if (type == int.class || type == Integer.class) field.set(bean, Integer.valueOf(value.trim()));
                else if (type == long.class || type == Long.class) field.set(bean, Long.valueOf(value.trim()));
                else if (type == boolean.class || type == Boolean.class) field.set(bean, Boolean.valueOf(value.trim()));
                else if (type == double.class || type == Double.class) field.set(bean, Double.valueOf(value.trim()));
            }
        }
        return bean;
    }

    /** The text of the first element of that name below the given one, or null. */
    private static String text(Element parent, String name) {
        // Searches all descendants, not just direct children, and getTextContent joins the text of
        // the element's whole subtree.
        NodeList nodes = parent.getElementsByTagName(name);
        Node node = nodes.getLength() > 0 ? nodes.item(0) : null;
        return node == null ? null : node.getTextContent();
    }
}
