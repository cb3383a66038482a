/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a configuration as an XML document.
 */
public class DOMWriter {

	/** where the text goes */
	final Writer writer;

	/**
	 * @param writer where the text goes (UTF-8)
	 */
	public DOMWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Writes the element as the root of a document.
	 * @param config the element
	 * @param rootName name of the root element, that of config
	 * @param indent true to indent the elements
	 * @throws Exception when it cannot be written
	 */
	public void write(IConfiguration config, String rootName, boolean indent) throws Exception {
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		if (indent) {
			trim(((DOMConfiguration) config).element);
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		tr.transform(new DOMSource(((DOMConfiguration) config).element), new StreamResult(writer));
		writer.flush();
	}

	/**
	 * Drops the blank text between elements (kept from a file that was read), which indenting would
	 * add to on every save.
	 */
	static void trim(Node node) {
		for (Node n = node.getFirstChild(); n != null; ) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().isBlank() && node.getChildNodes().getLength() > 1) {
				node.removeChild(n);
			} else {
				trim(n);
			}
			n = next;
		}
	}
}
