/*
 * Process-wide singleton that builds DAO objects on demand by reflection and caches one per
 * implementation class. Every DAO gets the same ORMLiteImplementation, created from the Context of
 * the first getInstance call, plus a reference back to this factory. The typed getters all go
 * through getDaoByClass, which either returns the cached DAO or constructs and stores a new one. A
 * construction failure is only logged, so those getters return null rather than throwing.
 */
package br.com.evmevo.entrega.core.database.dao;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.implementations.AvaliacaoDao;
import br.com.evmevo.entrega.core.database.dao.implementations.CategoriaPdvCriticoDao;
import br.com.evmevo.entrega.core.database.dao.implementations.EntregaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.EstadiaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.LogDao;
import br.com.evmevo.entrega.core.database.dao.implementations.MotivoDao;
import br.com.evmevo.entrega.core.database.dao.implementations.MotivoEstadiaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.MotivoPNPDao;
import br.com.evmevo.entrega.core.database.dao.implementations.MotoristaEquipeDao;
import br.com.evmevo.entrega.core.database.dao.implementations.ORMLiteImplementation;
import br.com.evmevo.entrega.core.database.dao.implementations.ParadaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.PerguntaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.PosicaoAtualDao;
import br.com.evmevo.entrega.core.database.dao.implementations.PosicaoDao;
import br.com.evmevo.entrega.core.database.dao.implementations.PosicaoPrevistoRealizadoDao;
import br.com.evmevo.entrega.core.database.dao.implementations.ResumoRotaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.RotaDao;
import br.com.evmevo.entrega.core.database.dao.implementations.TrocaEquipeDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IAvaliacaoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IBaseDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.ICategoriaPdvCriticoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEntregaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEstadiaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.ILogDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotivoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotivoEstadiaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotivoPNPDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotoristaEquipeDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IParadaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPerguntaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoAtualDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoPrevistoRealizadoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IResumoRotaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IRotaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.ITrocaEquipeDao;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DaoFactory {


    /**
     * Created once in the constructor and passed as the first argument to every DAO constructor,
     * so all DAOs share one database provider.
     */
    IORMLiteDatabase ormLiteDatabaseProvider;
    /**
     * Keyed by the concrete DAO class, such as RotaDao.class. Reads and writes here happen outside
     * the lock that getInstance uses.
     */
    Map<Class,IBaseDao> daoMap = new HashMap<>();
    private static DaoFactory instance;

    private DaoFactory(Context context){
        initORMLiteDatabase(context);
    }

    /**
     * The lock makes creation happen at most once. The context argument is used only on that first
     * call; later calls return the existing instance and ignore whatever context they pass.
     */
    public static DaoFactory getInstance(Context context) {
        synchronized (DaoFactory.class){
            if(instance == null){
                instance = new DaoFactory(context);
            }
            return instance;
        }
    }
    private void initORMLiteDatabase(Context context){
        this.ormLiteDatabaseProvider = new ORMLiteImplementation(context);
    }

    /**
     * The cast to the concrete class cannot fail for a cached entry, since the map key is that
     * same class. If construction failed, null passes through the cast and is returned.
     */
    public IRotaDao getRotaDao(){
        return (RotaDao) getDaoByClass(RotaDao.class);
    }

    public IMotivoEstadiaDao getMotivoEstadiaDao() {
        return (MotivoEstadiaDao) getDaoByClass(MotivoEstadiaDao.class);
    }

    public IEntregaDao getEntregaDao() {
        return (EntregaDao) getDaoByClass(EntregaDao.class);
    }

    public IMotivoDao getMotivoDao() {
        return (MotivoDao) getDaoByClass(MotivoDao.class);
    }

    public IMotivoPNPDao getMotivoPNPDao() {
        return (MotivoPNPDao) getDaoByClass(MotivoPNPDao.class);
    }

    public IPosicaoDao getPosicaoDao() {
        return (PosicaoDao) getDaoByClass(PosicaoDao.class);
    }

    public IPosicaoAtualDao getPosicaoAtualDao() {
        return (PosicaoAtualDao) getDaoByClass(PosicaoAtualDao.class);
    }

    public IPosicaoPrevistoRealizadoDao getPosicaoPrevistoRealizadoDao() {
        return (PosicaoPrevistoRealizadoDao) getDaoByClass(PosicaoPrevistoRealizadoDao.class);
    }

    public IResumoRotaDao getResumoRotaDao(){
        return (ResumoRotaDao) getDaoByClass(ResumoRotaDao.class);
    }

    public ITrocaEquipeDao getTrocaEquipeDao(){
        return (TrocaEquipeDao) getDaoByClass(TrocaEquipeDao.class);
    }
    public IMotoristaEquipeDao getMotoristaEquipeDao(){
        return (MotoristaEquipeDao) getDaoByClass(MotoristaEquipeDao.class);
    }
    public IEstadiaDao getEstadiaDao() {
        return (EstadiaDao) getDaoByClass(EstadiaDao.class);
    }

    public ILogDao getLogDao() {
        return (LogDao) getDaoByClass(LogDao.class);
    }

    public IAvaliacaoDao getAvaliacaoDao(){
        return (AvaliacaoDao) getDaoByClass(AvaliacaoDao.class);
    }
    public IParadaDao getParadaDao(){
        return (ParadaDao) getDaoByClass(ParadaDao.class);
    }



    public ICategoriaPdvCriticoDao getCategoriaPdvCriticoDaoDao() {
        return (ICategoriaPdvCriticoDao) getDaoByClass(CategoriaPdvCriticoDao.class);
    }


    /**
     * On the first request for a class the DAO is built and cached, and later requests return the
     * cached object. Any reflection or constructor exception is logged and turned into a null
     * return.
     */
    private IBaseDao getDaoByClass(Class<? extends IBaseDao> clazz){
        try{
            if(isDaoInitialized(clazz)){
                return getDaoFromDaoList(clazz);
            }else{
                return initDao(clazz);
            }
        }catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
        return null;
    }

    private IBaseDao getDaoFromDaoList(Class clazz){
        return daoMap.get(clazz);
    }

    /**
     * The DAO class needs a public constructor taking exactly (IORMLiteDatabase, DaoFactory).
     * Otherwise getConstructor throws NoSuchMethodException and the getter yields null. The map is
     * only filled after newInstance succeeds, so a failed class is tried again on the next
     * request.
     */
    private IBaseDao initDao(Class<? extends IBaseDao> clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> notes[] = {IORMLiteDatabase.class, DaoFactory.class};
        IBaseDao baseDao = (IBaseDao) clazz.getConstructor(notes).newInstance(new Object[]{ ormLiteDatabaseProvider,this});
        daoMap.put(clazz,baseDao);
        return baseDao;
    }
    /**
     * Uses presence of the key, not a null check, to decide whether the DAO exists.
     */
    private boolean isDaoInitialized(Class clazz){
        return daoMap.containsKey(clazz);
    }



    /**
     * These getters cast to the interface type instead of the concrete class, and a null from a
     * failed construction is returned unchanged.
     */
    public IPerguntaDao getPerguntaDao() {
        return (IPerguntaDao) getDaoByClass(PerguntaDao.class);
    }

    public IKpiDao getKpiDao() {
        return (IKpiDao) getDaoByClass(KpiDao.class);
    }


    public IHiveModuleDao getHiveModuleDao() {
        return (IHiveModuleDao) getDaoByClass(HiveModuleDao.class);
    }
}
