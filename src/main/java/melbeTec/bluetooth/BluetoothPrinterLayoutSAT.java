/*
 * Builds the CF-e SAT receipt from the coupon's XML using the shared helpers. It prints the
 * issuer, extract number, consumer, items, discount and total, payments from MP/cMP/vMP, then the
 * SAT serial, issue time, the key as text and as a CODE128 barcode, and the QR code. The key,
 * total, number and date each fall back to NF-e tags when the SAT tags are missing.
 */
package melbeTec.bluetooth;

import org.w3c.dom.Element;

/**
 * Extrato do CF-e SAT impresso do XML do cupom (infCFe) em bobina larga: itens, total,
 * pagamentos, chave em texto e em código de barras, e o QR Code
 * (chave|data hora|valor|CPF/CNPJ do consumidor|assinatura).
 */
public class BluetoothPrinterLayoutSAT extends BluetoothPrinterLayoutDocumentoFiscal {

    public BluetoothPrinterLayoutSAT(BluetoothPrinter printer, String xml) throws Exception {
        this(printer, xml, false);
    }

    protected BluetoothPrinterLayoutSAT(BluetoothPrinter printer, String xml, boolean estreito) throws Exception {
        super(printer, xml, estreito);
    }

    @Override
    protected void configurePrint() throws Exception {
        Element ide = elemento("ide");
        String chave = chave("infCFe");
        // With no infCFe Id the infNFe key is used, so either kind of XML yields a key.
        if (chave.length() == 0)
            chave = chave("infNFe");
        // vCFe is preferred and vNF is the fallback. The same value feeds both the TOTAL line and
        // the QR code.
        String total = texto("vCFe", "vNF");

        imprimirEmitente();
        traco();
        centro("Extrato No. " + texto(ide, "nCFe", "nNF"));
        centro("CUPOM FISCAL ELETRONICO - SAT");
        traco();

        imprimirConsumidor();
        traco();

        imprimirItens();
        traco();

        if (maiorQueZero(texto(elemento("ICMSTot"), "vDesc")))
            colunas("Desconto R$", "-" + moeda(texto(elemento("ICMSTot"), "vDesc")));
        colunas("TOTAL R$", moeda(total));
        imprimirPagamentos("MP", "cMP", "vMP");
        traco();

        // dEmi with hEmi give the SAT date and time. dhEmi is used only when dEmi is empty.
        String data = texto(ide, "dEmi").length() > 0 ? dataHora(texto(ide, "dEmi"), texto(ide, "hEmi")) : dataHora(texto(ide, "dhEmi"), "");
        if (texto(ide, "nserieSAT").length() > 0)
            centro("SAT No. " + texto(ide, "nserieSAT"));
        centro(data);
        centro(chaveFormatada(chave));

        codigoBarras(chave);
        // The QR fields use the raw dEmi+hEmi digits and the unformatted total. A missing consumer
        // document leaves that field empty between the bars.
        qrCode(chave + "|" + texto(ide, "dEmi") + texto(ide, "hEmi") + "|" + total + "|"
                + texto(elemento("dest"), "CPF", "CNPJ") + "|" + texto(ide, "assinaturaQRCODE"));
    }
}
