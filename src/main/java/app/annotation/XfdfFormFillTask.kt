/*
 * Merges the field values from an incoming XFDF string into the document's current form export and
 * passes the result to createAnnotationFormFill. It first gathers values from every field element
 * of the input. It then exports the document with fdfExtract, reparses that export and fills each
 * exported field. Collection finishes before any filling begins. With no field elements, both
 * loops do nothing and the export is still rebuilt. Parse and transform exceptions reach the
 * caller.
 */
package app.annotation

import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFViewCtrl
import java.io.StringReader
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilder
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Element
import org.xml.sax.InputSource

class XfdfFormFillTask(
    private val builder: DocumentBuilder,
    private val xfdf: String,
    private val pdfDoc: PDFDoc,
    private val viewCtrl: PDFViewCtrl,
    private val callback: XfdfBooleanCallback?
) {
    suspend operator fun invoke() {
                // Malformed xfdf input throws a parse exception here, before any field is
                // collected.
                val doc = builder.parse(InputSource(StringReader(xfdf)))
                val fieldNodes = doc.documentElement.getElementsByTagName("field")
                for (i in 0 until fieldNodes.length) {
                    val field = fieldNodes.item(i) as Element
                    collectFieldValues(field)
                }
                val tempDoc = pdfDoc.fdfExtract(
                    PDFDoc.e_both
                )
                // The exported XML is stored and then read back through the getter, so the parse
                // below uses the stored value.
                setExportFormFillXml(tempDoc.x())
                val exportFormFillDoc = builder.parse(InputSource(StringReader(getExportFormFillXml())))
                val exportFormFillFields = exportFormFillDoc.documentElement.getElementsByTagName("field")
                for (i in 0 until exportFormFillFields.length) {
                    val field = exportFormFillFields.item(i) as Element
                    fillFormFieldValues(exportFormFillDoc, field)
                }
                // The output is pretty-printed with four-space indentation before it is passed on.
                val transformer = TransformerFactory.newInstance().newTransformer()
                transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
                val stringWriter = StringWriter()
                transformer.transform(DOMSource(exportFormFillDoc), StreamResult(stringWriter))
                val resultXfdf = stringWriter.buffer.toString()
                // The rebuilt XFDF, not the original input string, is passed on together with the
                // callback.
                createAnnotationFormFill(viewCtrl, resultXfdf, callback, null, null, true)
    }
}
