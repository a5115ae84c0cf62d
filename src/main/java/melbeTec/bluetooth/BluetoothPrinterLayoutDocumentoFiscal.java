/*
 * Parses a fiscal document's XML once and gives subclasses helpers that look up tags, format
 * money, quantities, dates and keys, and write wrapped, centred or two-column text, rules, QR
 * codes and barcodes into the driver's buffer at a fixed column width. A subclass supplies
 * configurePrint. print calls it inside an open connection, between reset and the final feed and
 * printContent. The text helpers return empty strings for missing tags, so layouts can join values
 * freely. Only elemento can return null, and texto(Element, ...) accepts that null.
 */
package melbeTec.bluetooth;

import android.util.Log;

import futura.android.util.br.Formatadores;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Base dos extratos fiscais (NFC-e, CF-e SAT) impressos a partir do XML do documento, em layout
 * fixo: bobina larga com 48 colunas, estreita com 32 (e QR Code/código de barras menores).
 * Os campos são lidos pelo nome da tag, sem namespace.
 */
abstract class BluetoothPrinterLayoutDocumentoFiscal {

    /**
     * Wrapping, centring and two-column padding all use this column count, chosen once in the
     * constructor.
     */
    private static final int COLUNAS_LARGO = 48;
    private static final int COLUNAS_ESTREITO = 32;

    protected final BluetoothPrinter mBluetoothPrinter;
    protected final Document mXML;
    protected final boolean mEstreito;
    protected final int mColunas;

    protected BluetoothPrinterLayoutDocumentoFiscal(BluetoothPrinter printer, String xml, boolean estreito) throws Exception {
        mBluetoothPrinter = printer;
        mEstreito = estreito;
        mColunas = estreito ? COLUNAS_ESTREITO : COLUNAS_LARGO;
        // The whole string is parsed here, so malformed XML makes the constructor throw before any
        // connection is opened.
        mXML = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** Monta o extrato no buffer do driver (entre a conexão e printContent). */
    protected abstract void configurePrint() throws Exception;

    /**
     * Conecta, imprime e fecha a conexão. Uma falha de conexão já foi avisada ao listener pelo
     * driver, então nada é impresso; antes de fechar espera a impressora receber os dados.
     */
    public BluetoothPrinterLayoutDocumentoFiscal print() throws Exception {
        // The finally block closes the connection on every exit: the early return after a failed
        // connection, an exception from configurePrint, or normal completion.
        try {
            mBluetoothPrinter.open();
            if (!mBluetoothPrinter.isConnected())
                return this;

            // reset clears the buffer so it holds only this document. feedLine(4) is queued after
            // the layout and before printContent, so the blank lines go out in the same
            // transmission.
            mBluetoothPrinter.reset();
            configurePrint();
            mBluetoothPrinter.feedLine(4);
            mBluetoothPrinter.printContent();
            mBluetoothPrinter.callBluetoothPrinterSucess();

            try {
                // The 3-second pause keeps the connection open while the printer receives the
                // data. An interrupt only shortens it, and closing still follows.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.d("ERRO_IMPRESSORA", "espera interrompida");
            }
        } finally {
            mBluetoothPrinter.closeConnection();
        }
        return this;
    }

    // ------------------------------------------------------------------ XML

    protected Element elemento(String tag) {
        // Matches are searched at any depth in document order, so the first occurrence wins. With
        // no match the result is null.
        NodeList lista = mXML.getElementsByTagName(tag);
        return lista.getLength() == 0 ? null : (Element) lista.item(0);
    }

    protected NodeList elementos(String tag) {
        return mXML.getElementsByTagName(tag);
    }

    /** Texto da primeira das tags presente no documento, ou "". */
    protected String texto(String... tags) {
        return texto(mXML.getDocumentElement(), tags);
    }

    /** Texto da primeira das tags presente dentro de pai, ou "". */
    protected String texto(Element pai, String... tags) {
        if (pai == null)
            return "";
        // Tags are tried in the given order, and only the first occurrence of each is checked. A
        // blank tag falls through to the next, e.g. texto(dest, "CPF", "CNPJ") yields the CNPJ
        // when CPF is missing or empty.
        for (String tag : tags) {
            NodeList lista = pai.getElementsByTagName(tag);
            if (lista.getLength() > 0 && lista.item(0).getTextContent().trim().length() > 0)
                return lista.item(0).getTextContent().trim();
        }
        return "";
    }

    /** Os 44 dígitos do atributo Id do grupo informado (NFe3519... / CFe3519...). */
    protected String chave(String tagGrupo) {
        Element grupo = elemento(tagGrupo);
        // Stripping non-digits drops the letter prefix of Id. A missing group or Id attribute
        // yields an empty string.
        return grupo == null ? "" : grupo.getAttribute("Id").replaceAll("[^0-9]", "");
    }

    // ------------------------------------------------------------------ formatos

    protected String moeda(String valor) {
        try {
            // Unparseable text, including the empty string from a missing tag, is printed as it
            // came instead of failing the layout.
            return Formatadores.getInstance().formataMoeda(Float.parseFloat(valor));
        } catch (Exception e) {
            return valor;
        }
    }

    protected String quantidade(String valor) {
        try {
            return Formatadores.getInstance().formataMoeda(Float.parseFloat(valor), "#,##0.###");
        } catch (Exception e) {
            return valor;
        }
    }

    protected boolean maiorQueZero(String valor) {
        try {
            return Float.parseFloat(valor) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** 2024-05-01T10:20:30-03:00 (NF-e) ou 20240501 + 102030 (SAT) como 01/05/2024 10:20:30. */
    protected String dataHora(String data, String hora) {
        // Date and time are joined before the non-digits are stripped, so the NF-e form already
        // carries the time and hora can be empty. Only the first 14 digits are used, which
        // discards the timezone offset.
        String digitos = (data + hora).replaceAll("[^0-9]", "");
        if (digitos.length() < 14)
            return data + " " + hora;
        return digitos.substring(6, 8) + "/" + digitos.substring(4, 6) + "/" + digitos.substring(0, 4) + " "
                + digitos.substring(8, 10) + ":" + digitos.substring(10, 12) + ":" + digitos.substring(12, 14);
    }

    protected String chaveFormatada(String chave) {
        StringBuilder formatada = new StringBuilder();
        // Splits the key into space-separated groups of four. A 44-digit key gives 11 groups, a
        // length not divisible by four leaves a shorter last group, and an empty key gives "".
        for (int i = 0; i < chave.length(); i += 4)
            formatada.append(i == 0 ? "" : " ").append(chave.substring(i, Math.min(i + 4, chave.length())));
        return formatada.toString();
    }

    protected String formaPagamento(String codigo) {
        // Any code not listed, including the empty code from a missing tag, prints as Outros.
        switch (codigo) {
            case "01": return "Dinheiro";
            case "02": return "Cheque";
            case "03": return "Cartao de Credito";
            case "04": return "Cartao de Debito";
            case "05": return "Credito Loja";
            case "10": return "Vale Alimentacao";
            case "11": return "Vale Refeicao";
            case "12": return "Vale Presente";
            case "13": return "Vale Combustivel";
            case "15": return "Boleto Bancario";
            case "16": return "Deposito Bancario";
            case "17": return "PIX";
            case "18": return "Transferencia";
            case "19": return "Programa de Fidelidade";
            case "90": return "Sem Pagamento";
            default: return "Outros";
        }
    }

    // ------------------------------------------------------------------ impressão

    /** Linhas de até mColunas, quebradas no último espaço que couber (ou no meio da palavra). */
    private List<String> quebrar(String texto) {
        List<String> linhas = new ArrayList<>();
        // Example with 32 columns: in a 40-character text whose last space at or before index 32
        // is at 30, the first line has 30 characters. Trimming drops the space and leaves 9
        // characters for the next line.
        while (texto.length() > mColunas) {
            int corte = texto.lastIndexOf(' ', mColunas);
            // When no space is found, or the only one is at position 0, the cut is made at
            // mColunas, splitting the word.
            if (corte <= 0)
                corte = mColunas;
            linhas.add(texto.substring(0, corte));
            texto = texto.substring(corte).trim();
        }
        linhas.add(texto);
        return linhas;
    }

    /** Texto alinhado à esquerda, quebrado em linhas de mColunas. */
    protected void linha(String texto) {
        for (String parte : quebrar(texto))
            mBluetoothPrinter.writeText(parte, 0, 0, mColunas, true, new byte[]{});
    }

    protected void centro(String texto) {
        for (String parte : quebrar(texto)) {
            // Each piece is trimmed before the left offset (mColunas - length) / 2 is computed.
            // With 32 columns a 10-character piece starts at column 11.
            parte = parte.trim();
            mBluetoothPrinter.writeText(parte, 0, (mColunas - parte.length()) / 2, parte.length(), true, new byte[]{});
        }
    }

    /** esquerda e direita na mesma linha; esquerda é cortada para caber. */
    protected void colunas(String esquerda, String direita) {
        // At least one space is left before the right text. Example with 48 columns and right text
        // "12,50": the left text is cut to 42 characters and padded to 43, so the line ends at
        // exactly 48.
        int largura = Math.max(mColunas - direita.length() - 1, 0);
        if (esquerda.length() > largura)
            esquerda = esquerda.substring(0, largura);
        StringBuilder texto = new StringBuilder(esquerda);
        while (texto.length() < mColunas - direita.length())
            texto.append(' ');
        linha(texto.append(direita).toString());
    }

    protected void traco() {
        mBluetoothPrinter.writeTraco(0, mColunas, true);
    }

    protected void qrCode(String conteudo) throws Exception {
        if (conteudo.length() == 0)
            return;
        // The narrow roll uses the mini call with the small size and the wide roll the regular
        // call with the large size. Empty content prints nothing.
        if (mEstreito)
            mBluetoothPrinter.createQRCodeMini(conteudo, BluetoothPrinter.QRCodeSize.PEQUENO);
        else
            mBluetoothPrinter.createQRCode(conteudo, BluetoothPrinter.QRCodeSize.GRANDE);
    }

    protected void codigoBarras(String conteudo) {
        if (conteudo.length() == 0)
            return;
        if (mEstreito)
            mBluetoothPrinter.createBarCodeMini(BluetoothPrinter.BarcodeType.CODE128, BluetoothPrinter.BarcodeSize.PEQUENO, conteudo);
        else
            mBluetoothPrinter.createBarCode(BluetoothPrinter.BarcodeType.CODE128, BluetoothPrinter.BarcodeSize.GRANDE, conteudo);
    }

    /** Razão social/fantasia, CNPJ, IE e endereço do emitente, centralizados. */
    protected void imprimirEmitente() {
        Element emit = elemento("emit");
        String fantasia = texto(emit, "xFant");
        String nome = texto(emit, "xNome");
        // The trade name is printed only when present. The legal name and CNPJ line always print,
        // even when empty, and IE is appended only when it has text.
        if (fantasia.length() > 0)
            centro(fantasia);
        centro(nome);
        centro("CNPJ: " + texto(emit, "CNPJ") + (texto(emit, "IE").length() > 0 ? "  IE: " + texto(emit, "IE") : ""));

        Element endereco = elemento("enderEmit");
        // Without enderEmit no address line is printed. Missing parts inside it leave their
        // separators in place.
        if (endereco != null)
            centro(texto(endereco, "xLgr") + ", " + texto(endereco, "nro") + " - " + texto(endereco, "xBairro") + " - "
                    + texto(endereco, "xMun") + (texto(endereco, "UF").length() > 0 ? "/" + texto(endereco, "UF") : ""));
    }

    /** Um bloco por det: número, código e descrição; quantidade x unitário e total; desconto. */
    protected int imprimirItens() {
        linha("#  CODIGO  DESCRICAO");
        colunas("QTD UN x VL UNIT R$", "VL ITEM R$");
        traco();

        NodeList itens = elementos("det");
        for (int i = 0; i < itens.getLength(); i++) {
            Element item = (Element) itens.item(i);
            // Uses the nItem attribute when present, otherwise the 1-based position among the det
            // elements.
            String numero = item.getAttribute("nItem").length() > 0 ? item.getAttribute("nItem") : String.valueOf(i + 1);
            linha(numero + " " + texto(item, "cProd") + " " + texto(item, "xProd"));
            colunas("   " + quantidade(texto(item, "qCom")) + " " + texto(item, "uCom") + " x " + moeda(texto(item, "vUnCom")),
                    moeda(texto(item, "vProd")));
            if (maiorQueZero(texto(item, "vDesc")))
                colunas("   Desconto", "-" + moeda(texto(item, "vDesc")));
        }
        return itens.getLength();
    }

    /** Forma e valor de cada pagamento (grupo com as tags de código e valor), e o troco. */
    protected void imprimirPagamentos(String tagGrupo, String tagCodigo, String tagValor) {
        colunas("FORMA PAGAMENTO", "VALOR PAGO R$");
        NodeList pagamentos = elementos(tagGrupo);
        for (int i = 0; i < pagamentos.getLength(); i++) {
            Element pagamento = (Element) pagamentos.item(i);
            colunas(formaPagamento(texto(pagamento, tagCodigo)), moeda(texto(pagamento, tagValor)));
        }
        // vTroco is looked up in the whole document, not inside a payment group, and printed only
        // when positive.
        if (maiorQueZero(texto("vTroco")))
            colunas("Troco R$", moeda(texto("vTroco")));
    }

    /** CPF/CNPJ (e nome) do destinatário, ou consumidor não identificado. */
    protected void imprimirConsumidor() {
        Element dest = elemento("dest");
        // CPF is preferred over CNPJ. An empty result means an unidentified consumer, and no name
        // is printed.
        String documento = texto(dest, "CPF", "CNPJ");
        if (documento.length() == 0) {
            centro("CONSUMIDOR NAO IDENTIFICADO");
            return;
        }
        // An 11-character document is labelled CPF, and any other length is labelled CNPJ.
        centro("CONSUMIDOR " + (documento.length() == 11 ? "CPF: " : "CNPJ: ") + documento);
        if (texto(dest, "xNome").length() > 0)
            centro(texto(dest, "xNome"));
    }
}
