/*
 * Lays out the NFC-e auxiliary document from the note's XML using the shared helpers. It prints
 * the issuer, title, items, totals from ICMSTot, payments from detPag/tPag/vPag, the access key
 * from the infNFe Id, the consumer, number/series/issue time, authorization data and finally the
 * QR code.
 */
package melbeTec.bluetooth;

import org.w3c.dom.Element;

/**
 * DANFE NFC-e impresso do XML da nota (infNFe, com infNFeSupl e protNFe quando houver) em bobina
 * larga.
 */
public class BluetoothPrinterLayoutNFCe extends BluetoothPrinterLayoutDocumentoFiscal {

    public BluetoothPrinterLayoutNFCe(BluetoothPrinter printer, String xml) throws Exception {
        this(printer, xml, false);
    }

    /**
     * Lets the narrow subclass pass true while the public constructor keeps the wide roll.
     */
    protected BluetoothPrinterLayoutNFCe(BluetoothPrinter printer, String xml, boolean estreito) throws Exception {
        super(printer, xml, estreito);
    }

    @Override
    protected void configurePrint() throws Exception {
        imprimirEmitente();
        traco();
        centro("DANFE NFC-e - Documento Auxiliar da Nota Fiscal de Consumidor Eletronica");
        traco();

        int quantidadeItens = imprimirItens();
        traco();

        // When ICMSTot is missing, texto returns empty strings and moeda prints them unchanged.
        Element totais = elemento("ICMSTot");
        colunas("Qtde. total de itens", String.valueOf(quantidadeItens));
        colunas("Valor total R$", moeda(texto(totais, "vProd")));
        // The discount and surcharge lines appear only when positive, while the total and the
        // amount to pay always print.
        if (maiorQueZero(texto(totais, "vDesc")))
            colunas("Desconto R$", "-" + moeda(texto(totais, "vDesc")));
        if (maiorQueZero(texto(totais, "vOutro")))
            colunas("Acrescimo R$", moeda(texto(totais, "vOutro")));
        colunas("Valor a pagar R$", moeda(texto(totais, "vNF")));
        imprimirPagamentos("detPag", "tPag", "vPag");
        traco();

        if (texto("urlChave").length() > 0) {
            centro("Consulte pela Chave de Acesso em");
            centro(texto("urlChave"));
        }
        centro(chaveFormatada(chave("infNFe")));
        traco();

        imprimirConsumidor();
        traco();

        Element ide = elemento("ide");
        // dhEmi already holds date and time, so dataHora gets an empty time.
        centro("NFC-e n " + texto(ide, "nNF") + " Serie " + texto(ide, "serie") + " " + dataHora(texto(ide, "dhEmi"), ""));
        // The authorization lines print only when nProt has text.
        if (texto("nProt").length() > 0) {
            centro("Protocolo de autorizacao: " + texto("nProt"));
            centro("Data de autorizacao: " + dataHora(texto("dhRecbto"), ""));
        }
        if ("2".equals(texto(ide, "tpAmb")))
            centro("EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");

        // Printed last; an empty or missing qrCode tag prints no QR code.
        qrCode(texto("qrCode"));
    }
}
