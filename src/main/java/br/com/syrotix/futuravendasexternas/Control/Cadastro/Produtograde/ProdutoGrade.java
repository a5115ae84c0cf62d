/*
 * Holds one product grade row from produto_grade: its id, reference, description and status, plus
 * an in-memory list of ProdutoGradeItem entries. ProdutoGradeDB fills this list through
 * addGradeItem while loading. Callers then read the list by index and count. Status is kept as an
 * enum, and the integer accessors convert it to and from the enum ordinal.
 */
package br.com.syrotix.futuravendasexternas.Control.Cadastro.Produtograde;

import bindroid.trackable.TrackableField;

import futura.android.basedados.br.orm.ORMField;
import futura.android.basedados.br.orm.ORMTable;
import futura.android.basedados.br.sistema.BaseCadastro;

import melbeTec.model.produto.ProdutoLoockup;

import java.util.ArrayList;

@ORMTable(TableName = "produto_grade")
public class ProdutoGrade extends BaseCadastro {

    @ORMField(FieldName = "_id", PrimaryKey = true, Tipo = ORMField.BaseDadosFieldTipo.INTEGER)
    private TrackableField<Integer> Id = new TrackableField(0);

    @ORMField(FieldName = "referencia", Tamanho = 50, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Referencia = new TrackableField(null);

    @ORMField(FieldName = "descricao", Tamanho = 80, Tipo = ORMField.BaseDadosFieldTipo.STRING)
    private TrackableField<String> Descricao = new TrackableField(null);

    /**
     * Defaults to ATIVO, so a new grade that is never loaded reads as active.
     */
    @ORMField(FieldName = "status", Tipo = ORMField.BaseDadosFieldTipo.ENUM)
    private TrackableField<ProdutoLoockup.ProdutoStatus> Status = new TrackableField(ProdutoLoockup.ProdutoStatus.ATIVO);

    /**
     * Carries no ORMField annotation, unlike the columns above. It is filled by hand and is not
     * read from the table row.
     */
    private ArrayList<ProdutoGradeItem> GradeItens = new ArrayList<>();


    public Integer getId() {
        return Id.get();
    }
    public void setId(Integer id) {
        Id.set(id);
    }

    public String getReferencia() {
        return Referencia.get();
    }
    public void setReferencia(String referencia) {
        Referencia.set(referencia);
    }

    public String getDescricao() {
        return Descricao.get();
    }
    public void setDescricao(String descricao) {
        Descricao.set(descricao);
    }

    public ProdutoLoockup.ProdutoStatus getStatus() {
        return Status.get();
    }
    /**
     * Uses status as an index into the enum constants, so it must be between 0 and the constant
     * count minus one. An out-of-range value throws ArrayIndexOutOfBoundsException, and null fails
     * on unboxing.
     */
    public void setStatusInteger(Integer status) {
        Status.set(ProdutoLoockup.ProdutoStatus.values()[status]);
    }
    public Integer getStatusInteger() {
        return Status.get().ordinal();
    }
    public void setStatus(ProdutoLoockup.ProdutoStatus status) {
        Status.set(status);
    }

    /**
     * Throws IndexOutOfBoundsException unless index is from 0 to getGradeItensCount() minus one.
     */
    public ProdutoGradeItem getProdutoGradeItemByIndex(Integer index) {
        return GradeItens.get(index);
    }

    public void addGradeItem(ProdutoGradeItem gradeItem) {
        // Duplicates are judged by ProdutoGradeItem.equals, so adding the same item twice leaves a
        // single entry.
        if (!GradeItens.contains(gradeItem))
            GradeItens.add(gradeItem);
    }

    /**
     * Keeps the caller's list object itself, so later changes through either reference affect
     * both.
     */
    public void setGradeItens(ArrayList<ProdutoGradeItem> gradeItens) {
        GradeItens = gradeItens;
    }

    public Integer getGradeItensCount() {
        return GradeItens.size();
    }
}
